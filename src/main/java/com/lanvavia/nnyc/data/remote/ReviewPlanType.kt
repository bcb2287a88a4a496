/*
 * Maps the numeric type codes sent by the server to named review plan kinds.
 */
package com.lanvavia.nnyc.data.remote

enum class ReviewPlanType(val typeCode: Int) {
    UNKNOWN(-1),
    WRONG_WORDS(1),
    BOOK(3),
    REVIEW_PLAN(4);

    companion object {
        /**
         * Matches on typeCode and falls back to UNKNOWN for null or unlisted codes, so 2 gives
         * UNKNOWN.
         */
        fun convertCodeToType(typeCode: Int?) = values().firstOrNull { it.typeCode == typeCode } ?: UNKNOWN
    }
}
