/*
 * Holds what the user-center header shows: badges with the obtained count, plus avatar, nickname,
 * points, check-in count and grade, all nullable.
 */
package com.lanvavia.nnyc.module.usercenter

import com.lanvavia.nnyc.data.api.BadgeData

data class UserCenterHeaderData(

        var badgeList: List<BadgeData>? = null,
        var obtainedBadgeCount: Int? = null,

        var userAvatarUrl: String? = null,
        var userNickname: String? = null,
        var userPoint: Int? = null,
        var userCheckInCount: String? = null,
        var userGrade: String? = null
)
