/*
 * Callbacks for the line-linking views when a left cell and a right cell are linked, one each for
 * any change, a correct link and a wrong link. Each gets the two cells, which may be null, and a
 * list of left–right cell pairs named correctList.
 */
package com.lanvavia.nnyc.widget.linkLineView

import kotlin.Pair

interface OnLineChangeListener {
    /**
     * 连线回调，左右两个字是否连在一起
     */
    fun onChange(leftBean: LineCellBean?, rightBean: LineCellBean?, correctList: List<Pair<LineCellBean, LineCellBean>>)

    /**
     * 正确连线回调
     */
    fun onCorrect(leftBean: LineCellBean?, rightBean: LineCellBean?, correctList: List<Pair<LineCellBean, LineCellBean>>)

    /**
     * 错误链接回调
     */
    fun onError(leftBean: LineCellBean?, rightBean: LineCellBean?, correctList: List<Pair<LineCellBean, LineCellBean>>)
}
