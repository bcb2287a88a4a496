/*
 * Supplies the AdResult type that AdvertViewModel passes to ApiClient.execute.
 */
package com.lanvavia.nnyc.module.viewmodel

import com.lanvavia.nnyc.data.remote.result.AdResult
import com.renrilin.library.api.json.type.JsonToken

class AdResultToken : JsonToken<AdResult>()
