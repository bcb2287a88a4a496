/*
 * Reports whether an app is installed by scanning every installed package for a package name
 * hard-coded in each method. The two methods differ only in that name.
 */
package com.lanvavia.nnyc.helper

import android.content.Context

object LoginByThirdPartyHelper {

    fun isWeixinAvilible(context: Context): Boolean {// 获取packagemanager
        val packageManager = context.packageManager
        // 获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        // A null package list counts as not installed, and the loop returns at the first matching
        // name.
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }
}
