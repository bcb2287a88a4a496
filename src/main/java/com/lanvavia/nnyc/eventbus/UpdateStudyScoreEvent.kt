/*
 * Carries a word id and a score, both nullable and null by default.
 */
package com.lanvavia.nnyc.eventbus

data class UpdateStudyScoreEvent(var wordId: Long? = null, var studyScore: Int? = null)
