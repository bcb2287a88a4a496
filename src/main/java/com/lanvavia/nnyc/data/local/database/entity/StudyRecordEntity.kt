package com.lanvavia.nnyc.data.local.database.entity

/**
 * A unit the user studied: the study session, the unit, the study mode and when.
 */
class StudyRecordEntity {
    var userId: String? = null
    var studyId: String? = null
    var unitId: String? = null
    var studyMode: String? = null
    var time: Long? = null
}
