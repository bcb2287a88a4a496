/*
 * Type token letting the JSON layer parse a DataResult carrying ReportResultData.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.ReportResultData
import com.renrilin.library.api.json.type.JsonToken

class ReportResultDataToken : JsonToken<DataResult<ReportResultData>>()
