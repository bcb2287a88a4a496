/*
 * Gives each push feedback state the Int code it holds in action.
 */
package com.lanvavia.nnyc.data.api

enum class PushFeedbackActionType(val action: Int?) {
    //接收未打开 1      接收打开 2
    RECEIVED_NOT_OPEN(1), RECEIVED_AND_OPEN(2)
}
