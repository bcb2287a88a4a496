/*
 * Defaults a word detail screen can override: no word id, the BOOK word type, and flags for which
 * buttons to show.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.remote.WordType

interface WordDetailProvider {
    fun getWordId():Long?
            =  null

    fun getWordType():WordType
            = WordType.BOOK
    /**
     * 是否显示收藏按钮
     */
    fun needShowCollect():Boolean = true

    /**
     * 是否显示返回按钮
     */
    fun needShowBack():Boolean = false

    /**
     * 是否需要显示问题反馈
     */
    fun needShowFeedback():Boolean = true

    /**
     * 是否显示跟读按钮
     */
    fun needShowRepeatAfter():Boolean = true
}
