/*
 * The five kinds of user-center row, used as each UserCenterItem's type.
 */
package com.lanvavia.nnyc.module.usercenter

enum class UserCenterItemType {
    ACCOUNT,
    PHONETIC,
    DAILY_REMIND,
    FEEDBACK,
    SETTING
}
