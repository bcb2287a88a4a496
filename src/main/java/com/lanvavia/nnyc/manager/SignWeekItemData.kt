/*
 * One day in a weekly sign-in row: score, title, signed flag, and the today and after-makeup-day
 * markers.
 */
package com.lanvavia.nnyc.manager

data class SignWeekItemData(var score: String,
                            var title: String,
                            var status: Boolean,// 签到状态
                            var isToday: Boolean,// 是否为当前天
                            var afterDay: Boolean = false//补签之后的天数
)
