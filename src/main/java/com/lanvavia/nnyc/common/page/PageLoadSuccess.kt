/*
 * Load-status event posted when a page's result arrives successfully.
 */
package com.lanvavia.nnyc.common.page

class PageLoadSuccess(
    page: Int,
    dataList: List<*>?
) : LoadStatus()
