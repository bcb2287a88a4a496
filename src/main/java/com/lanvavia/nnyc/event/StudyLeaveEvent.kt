package com.lanvavia.nnyc.event

/**
 * Marker event posted whenever the older study screen is left by back press.
 */
class StudyLeaveEvent
