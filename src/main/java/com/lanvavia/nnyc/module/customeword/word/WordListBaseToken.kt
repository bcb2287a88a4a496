/*
 * Type token telling ApiClient to parse base-info replies as WordListBaseResult.
 */
package com.lanvavia.nnyc.module.customeword.word

import com.lanvavia.nnyc.data.remote.result.WordListBaseResult
import com.renrilin.library.api.json.type.JsonToken

class WordListBaseToken : JsonToken<WordListBaseResult>()
