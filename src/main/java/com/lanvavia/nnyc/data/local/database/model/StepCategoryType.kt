/*
 * Enum of two step categories: SCORE and JOIN_LINE.
 */
package com.lanvavia.nnyc.data.local.database.model

enum class StepCategoryType {
    SCORE,
    JOIN_LINE,
}
