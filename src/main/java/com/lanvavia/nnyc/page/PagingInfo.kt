/*
 * Mutable paging cursor; pages count from 1.
 */
package com.lanvavia.nnyc.page

data class PagingInfo(var page: Int = 1, var hasNext: Boolean = false, var dataSize: Int = 0) {
    fun isFirstPage() = page <= 1
}
