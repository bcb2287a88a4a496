/*
 * Deep-link strings that PushOpenAction compares for exact equality, each built on one private
 * prefix.
 */
package com.lanvavia.nnyc.push

object PushScheme {
    private const val scheme = "nnyc://com.nnyc/"

    // 日报
    const val STUDY_REPORT = "${scheme}user/studydaily"

    // 首页
    const val HOMEPAGE = "${scheme}user/homepage"

    // 问题反馈
    const val FEEDBACK = "${scheme}feedback/message"

    // work通知
    const val WORK_NOTICE = "${scheme}user/worknotice"
}
