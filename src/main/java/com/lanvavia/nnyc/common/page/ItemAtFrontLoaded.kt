package com.lanvavia.nnyc.common.page

/**
 * 页面状态
 */
object ItemAtFrontLoaded : ListBoundaryStatus()
