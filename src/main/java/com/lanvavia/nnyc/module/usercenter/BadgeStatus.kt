package com.lanvavia.nnyc.module.usercenter

/**
 * Badge state codes as sent by the server in BadgeData.state.
 */
enum class BadgeStatus(val statusCode: Int) {
    BADGE_NOT_OBTAINED(0),
    BADGE_HAS_OBTAINED(1)
}
