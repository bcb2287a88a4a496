/*
 * Contract each bridge handler implements: act on one parsed request.
 */
package com.lanvavia.nnyc.web

import org.json.JSONException

interface JsExecute {
    @Throws(JSONException::class)
    fun execute(jsParams: JsParamData)
}
