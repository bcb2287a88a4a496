package com.lanvavia.nnyc.data.local.database.model

/**
 * State of a StudyTaskModel (column "state"). The queries rely on the order
 * NORMAL < START <= NEED_REPORT < END: a task is in progress while START <= state < END.
 */
enum class StudyTaskState(val value: Int) {
    /** 未开始 */
    NORMAL(0),
    /** 学习中 */
    START(1),
    /** 已学完，待上报 */
    NEED_REPORT(2),
    /** 已结束 */
    END(3),
}
