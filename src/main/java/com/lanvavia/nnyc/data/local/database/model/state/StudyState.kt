package com.lanvavia.nnyc.data.local.database.model.state

/**
 * Status of a study word, turn or step; anything from NORMAL up to (not including) LEARNED is
 * still to learn. NORMAL is 0, the default of StudyStepModel.state.
 */
enum class StudyState(val status: Int) {
    NORMAL(0),
    LEARNED(1),
}
