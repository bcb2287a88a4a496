package com.lanvavia.nnyc.module.task

/**
 * Codes start at 6 and are not listed in numeric order: FAVORITE_WORD (12) follows
 * FINISH_UNIT_LEAN (13).
 */
enum class TaskType(val type: Int) {
    FINISH_TODAY_LEAN_PLAN(6),//完成今日学习计划
    FINISH_ONCE_WORD_CHALLENGE(7),//完成一次单词闯关
    PUNCH_SHARE_WECHAT_QQ(8),//微信或QQ
    FINISH_ONCE_SMART_REVIEW(9),//完成一次智能回顾
    CREATE_REVIEW_PLAN(10),//制定回顾计划
    FINISH_REVIEW_PLAN(11),//完成回顾计划
    FINISH_UNIT_LEAN(13),//完成一个单元学习
    FAVORITE_WORD(12),//收藏一个单词
    CHALLENGE_TOP_TEN(14),//闯入高分排行榜TOP10
    BIND_WECHAT(15),//绑定微信
    BIND_QQ(16),//绑定QQ
    FINISH_ONCE_ERROR_REVIEW(17),//完成一次错题回顾
    FINISH_ONE_BOOK_LEARN(18)//完成一本书单词闯关
}
