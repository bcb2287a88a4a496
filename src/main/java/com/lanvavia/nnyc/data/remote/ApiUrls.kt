package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.helper.ConfigHelper

/**
 * H5 pages the older screens open.
 */
object ApiUrls {
    /** The score (coin) rules page: the user config's coin_explain_url when loaded, else the server's fixed page. */
    val scoreDescribeUrl: String
        get() = ConfigHelper.getCoinExplainUrl() ?: RequestManager.apiDomain + "/coin_explain.html"
}
