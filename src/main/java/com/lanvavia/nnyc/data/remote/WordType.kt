/*
 * Defines the two word sources with the numeric codes that the request builders send as
 * "is_synthesis".
 */
package com.lanvavia.nnyc.data.remote

import java.io.Serializable

enum class WordType(val typeCode: Int) : Serializable {
    BOOK(0),
    SYNTHESIS(1);

    companion object {
        /**
         * Matches by code, so a null or unknown code such as 2 returns null.
         */
        fun valueOf(type: Int?): WordType? {
            return values().firstOrNull {
                it.typeCode == type
            }
        }
    }
}
