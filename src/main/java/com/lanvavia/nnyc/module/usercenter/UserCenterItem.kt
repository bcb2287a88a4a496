package com.lanvavia.nnyc.module.usercenter

/**
 * 个人中心的每个item
 */
data class UserCenterItem(

        val type: UserCenterItemType,
        val title: String,
        var content: String = "",
        val iconResourceId: Int,
        var needShowDot: Boolean = false,
        var needShowRightArrow: Boolean = true
)
