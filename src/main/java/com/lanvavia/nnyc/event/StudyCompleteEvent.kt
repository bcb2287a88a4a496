package com.lanvavia.nnyc.event

/**
 * Marker event posted when the last unit of the older study flow is finished.
 */
class StudyCompleteEvent
