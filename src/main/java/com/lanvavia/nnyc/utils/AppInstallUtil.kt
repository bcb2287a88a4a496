package com.lanvavia.nnyc.utils

import android.content.Context

/**
 * Whether the share target apps are installed (checked through [CommonConstant]); false without a context.
 */
object AppInstallUtil {

    @JvmStatic
    fun isWeChatInstalled(context: Context?): Boolean = CommonConstant.isWeixinAvilible(context)

    @JvmStatic
    fun isQqInstalled(context: Context?): Boolean = context != null && CommonConstant.isQQClientAvailable(context)

    @JvmStatic
    fun isQQInstalled(context: Context?): Boolean = isQqInstalled(context)
}
