/*
 * Invoked with an IResult and casts it to EmptyResult, throwing if it is another type.
 */
package com.lanvavia.nnyc.module.viewmodel

import api.IResult
import com.lanvavia.nnyc.data.remote.result.EmptyResult

class WordlistLearnWordsCallback : (IResult)->Unit {
    override fun invoke(p1: IResult) {
        val result = p1 as EmptyResult
    }

}
