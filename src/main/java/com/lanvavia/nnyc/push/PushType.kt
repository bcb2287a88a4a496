/*
 * Pairs a push extra key with the action that handles its value.
 */
package com.lanvavia.nnyc.push

/**
 * 新推送行为列表
 *
 * [PushOpenAction] 根据scheme跳转页面
 *
 *
 */
enum class PushType(val key: String, val pushAction: IPushAction) {
    OPEN_SCHEME("open_scheme", PushOpenAction())
}
