/*
 * A click listener that passes the opposite of the state captured at construction to the callback,
 * so repeated clicks on one instance send the same value.
 */
package com.lanvavia.nnyc.module.study

import android.view.View

/**
 * 点击展开、收起视图的监听者
 *
 * @property callback 切换展开、收起视图状态的回调方法
 * @property hasShow 当前是否显示
 */
class ExpandOrCollapseClickListener(
        private val callback: (show: Boolean) -> Unit,
        private val hasShow: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(!hasShow)
    }
}
