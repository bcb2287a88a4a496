package com.lanvavia.nnyc.app

/**
 * app主界面TAB点击事件 监听
 *
 * @param fromPosition 从哪个TAB
 * @param toPosition 到哪个TAB
 */

interface IMainTabListener {

    /**
     * Called for each registered listener, in registration order, from
     * MainActivityListener.clickTab.
     */
    fun clickTab(fromPosition: Int, toPosition: Int)
}
