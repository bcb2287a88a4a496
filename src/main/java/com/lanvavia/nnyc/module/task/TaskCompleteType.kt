/*
 * Integer task states: 0 not done, 1 done but unclaimed, 2 claimed.
 */
package com.lanvavia.nnyc.module.task

enum class TaskCompleteType(val type: Int) {
    NOT_COMPLETE(0),//未完成
    COMPLETE_NOT_GET(1),//已完成，未领取
    COMPLETE_GOT(2)//已完成，已领取
}
