/*
 * Load-status event carrying the loader's failure code and optional message.
 */
package com.lanvavia.nnyc.common.page

class PageLoadFailure(
    var code:Int,
    var message:String?
) : LoadStatus()
