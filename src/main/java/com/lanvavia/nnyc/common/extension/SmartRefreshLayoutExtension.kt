/*
 * Ends refresh and load-more, then enables load-more only when another page exists, false by
 * default.
 */
package com.lanvavia.nnyc.common.extension

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun SmartRefreshLayout.finishPageLoad(hasNext:Boolean=false){
    finishRefresh()
    finishLoadMore()
    setEnableLoadMore(hasNext)
}
