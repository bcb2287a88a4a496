package com.lanvavia.nnyc.module.viewmodel

import com.lanvavia.nnyc.data.remote.result.CheckUpdateResult
import com.renrilin.network.json.reflect.token.JsonToken

class CheckUpdateResultToken : JsonToken<CheckUpdateResult>()
