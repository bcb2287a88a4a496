/*
 * Lists the three kinds of study task, each with a fixed integer code.
 */
package com.lanvavia.nnyc.data.local.database.model

enum class TaskType(val type: Int) {
    newStudy(0),
    reviewStudy(1),
    dictationStudy(2)
}
