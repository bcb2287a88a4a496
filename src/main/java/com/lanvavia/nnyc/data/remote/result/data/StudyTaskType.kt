/*
 * Maps integer study mode codes to constants with descriptions, where codes run 1 to 5 for study
 * modes and 8 to 10 for homework.
 */
package com.lanvavia.nnyc.data.remote.result.data

import java.io.Serializable

// 学习模式
enum class StudyTaskType(var type: Int, var des: String) : Serializable {

    STUDY(1, "基础学习"),
    CHECK_REVIEW(2, "抽查复习"),
    DICTATION_REVIEW(3, "听写练习"),
    PLAN_REVIEW(4, "复习计划"),
    SMART_REVIEW(5, "智能复习"),

    // ----- 作业模块 -----
    WORK_WORD_REVIEW(8, "作业单词练习"),
    WORK_DICTATION_REVIEW(9, "作业听写练习"),
    WORK_PUNCH_REVIEW(10, "作业打卡练习")
    ;

    companion object {

        /**
         * Returns the first constant whose type equals the argument, so 3 gives DICTATION_REVIEW
         * while null, 6, 7 or any unlisted code gives null.
         */
        fun valueOfType(type: Int?): StudyTaskType? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }
            return null
        }
    }
}
