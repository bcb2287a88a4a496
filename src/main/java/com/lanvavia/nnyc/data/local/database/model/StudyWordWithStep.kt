/*
 * Pairs a study task with its study step; either part may be null.
 */
package com.lanvavia.nnyc.data.local.database.model

data class StudyWordWithStep(
    var studyTask: StudyTaskModel? = null,
    var studyStep: StudyStepModel? = null
)
