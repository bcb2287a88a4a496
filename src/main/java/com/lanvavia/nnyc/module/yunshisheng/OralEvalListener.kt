/*
 * Callback contract an oral evaluation session reports its start, final result and volume levels
 * through.
 */
package com.lanvavia.nnyc.module.yunshisheng

interface OralEvalListener {
    fun start()
    /**
     * @param evalResult 评测结果对象
     */
    fun stop(evalResult: EvalResult)
    fun onVolume(value:Int)
}
