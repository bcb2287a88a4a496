/*
 * Supplies the CheckUpdateResult type that CheckUpdateViewModel passes to ApiClient.execute.
 */
package com.lanvavia.nnyc.module.viewmodel

import com.lanvavia.nnyc.data.remote.result.CheckUpdateResult
import com.renrilin.library.api.json.type.JsonToken

class CheckUpdateResultToken : JsonToken<CheckUpdateResult>()
