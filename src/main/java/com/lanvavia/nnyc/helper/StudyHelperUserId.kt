/*
 * Reads the logged-in user id on each call, null without login.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.manager.UserInfoManager

private typealias UserIdGetter = () -> String?

private val getUserId: UserIdGetter = { UserInfoManager.loginResult?.userId }
