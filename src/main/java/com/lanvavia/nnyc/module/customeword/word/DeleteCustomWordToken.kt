/*
 * Type token telling ApiClient to parse delete replies as EmptyResult.
 */
package com.lanvavia.nnyc.module.customeword.word

import com.lanvavia.nnyc.data.remote.result.EmptyResult
import com.renrilin.library.api.json.type.JsonToken

class DeleteCustomWordToken : JsonToken<EmptyResult>()
