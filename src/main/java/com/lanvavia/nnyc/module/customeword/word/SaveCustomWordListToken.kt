/*
 * Type token telling ApiClient to parse share-code replies as SaveCustomWordListResult.
 */
package com.lanvavia.nnyc.module.customeword.word

import com.lanvavia.nnyc.data.remote.result.SaveCustomWordListResult
import com.renrilin.library.api.json.type.JsonToken

class SaveCustomWordListToken : JsonToken<SaveCustomWordListResult>()
