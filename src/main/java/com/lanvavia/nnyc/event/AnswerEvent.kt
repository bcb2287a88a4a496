package com.lanvavia.nnyc.event

/**
 * Posted (sticky) by the older study fragments when the user answers; StudyActivity keeps the flag
 * and logs it as 1 or 0 when the study screen is left.
 */
class AnswerEvent(val isAnswered: Boolean)
