/*
 * Maps a rule code string from remote data to one of seven study rule constants, each with its
 * code and a Chinese description of the flow.
 */
package com.lanvavia.nnyc.data.remote.result.data

// 学习规则
enum class StudyRuleType(var type: String, var des: String) {
    P0("P0", "原始流程"),
    P1("P1", "跳过新学"),
    P2("P2", "跳过新学，做题时首次做新学词题目后无论对错必定出现单词详情"),
    P3("P3", "新学时筛选已掌握的单词(包含已掌握)"),
    P4("P4", "分步新学 每组新学5个，复习5个 每组开始学习时，先走新学流程"),
    A1("A1", "分步新学 每组开始学习时，先走新学流程 每组新学3个，复习4个 新学流程不能打断"),
    A2("A2", "分步新学 每组开始学习时，先走新学流程 每组新学3个，复习4个 新学流程可以打断")
    ;

    companion object {
        /**
         * Scans every constant in order and returns the first whose type equals the argument, so
         * "A1" gives A1 while null or an unknown code gives null.
         */
        fun valueOfType(type: String?): StudyRuleType? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }
            return null
        }
    }
}
