package com.lanvavia.nnyc.module.viewmodel

import com.lanvavia.nnyc.data.remote.result.AdResult
import com.renrilin.network.json.reflect.token.JsonToken

class AdResultToken : JsonToken<AdResult>()
