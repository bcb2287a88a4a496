/*
 * Carries a fromDetail flag, which is false when the caller omits it.
 */
package com.lanvavia.nnyc.eventbus

class RefreshReviewPlanStatusEvent(val fromDetail: Boolean = false)
