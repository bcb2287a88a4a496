package com.lanvavia.nnyc.module.customeword.word

import com.lanvavia.nnyc.data.remote.result.SaveCustomWordListResult
import com.renrilin.library.network.json.token.JsonToken

/**
 * Type token so ApiClient parses the share-code response as SaveCustomWordListResult.
 */
class SaveCustomWordListToken : JsonToken<SaveCustomWordListResult>()
