package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

/**
 *     desc   : 勋章分享数据
 */
data class BadgeShareData(
    val share: ShareConfigData.Share?,
    val badgeItem: ConfigData.BadgeItem?
) : BaseTaskData()
