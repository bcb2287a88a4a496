/*
 * Decides whether a client app is installed by asking PackageManager for its package info. Both
 * public checks go through isInstalled, and the QQ check accepts either of two packages.
 */
package com.lanvavia.nnyc.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Checks for the share targets' client apps.
 */
object CommonConstant {

    private const val QQ_PACKAGE = "com.tencent.mobileqq"
    private const val QQ_LITE_PACKAGE = "com.tencent.qqlite"
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /**
     * 是否安装了QQ (QQ or QQ lite)
     */
    @JvmStatic
    fun isQQClientAvailable(context: Context): Boolean {
        return isInstalled(context, QQ_PACKAGE) || isInstalled(context, QQ_LITE_PACKAGE)
    }

    /**
     * 是否安装了微信; a null context gives false.
     */
    @JvmStatic
    fun isWeixinAvilible(context: Context?): Boolean {
        context ?: return false
        return isInstalled(context, WECHAT_PACKAGE)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so getting
     * an info back means installed.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
