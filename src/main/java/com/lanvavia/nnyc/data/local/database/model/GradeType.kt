/*
 * Grade levels, each with a fixed integer code.
 */
package com.lanvavia.nnyc.data.local.database.model

enum class GradeType(var value: Int) {
    /**
     * 幼儿园
     */
    KINDERGARTEN(1),
    /**
     * 小学
     */
    PRIMARY_SCHOOL(2),
    /**
     * 初中
     */
    JUNIOR_HIGH_SCHOOL(3),
    /**
     * 高中
     */
    SENIOR_HIGH_SCHOOL(4);

    companion object {
        /**
         * Finds the grade by code, so 3 gives JUNIOR_HIGH_SCHOOL; a null or unknown code gives
         * null.
         */
        fun valueOf(value: Int?): GradeType? {
            return values().firstOrNull {
                null != value && it.value == value
            }
        }
    }
}
