/*
 * Type token telling ApiClient to parse word-list replies as MyWordListResult.
 */
package com.lanvavia.nnyc.module.customeword.word

import com.lanvavia.nnyc.data.remote.result.MyWordListResult
import com.renrilin.library.api.json.type.JsonToken

class MyWordListToken : JsonToken<MyWordListResult>()
