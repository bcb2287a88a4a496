/*
 * Load-status event posted just before a page's loader is invoked.
 */
package com.lanvavia.nnyc.common.page

class PageLoading(
    page: Int
) : LoadStatus()
