/*
 * Extra names written by RouterHelper and read by the destination pages, so both sides must use
 * the same string. Renaming a constant is safe, but changing its value breaks the handoff. Some
 * keys carry different data on different routes: KEY_TITLE on dialogs and web pages, and KEY_TYPE
 * holding either a DialogButtonType or a StudyTaskType.
 */
package com.lanvavia.nnyc.router

/**
 * 存储页面中所有的Key值
 */
object RouterKey {
    // 是否第一次登陆进入app
    const val KEY_FIRST_LOGIN_ENTER = "first_login_enter"

    // 书籍ID
    const val KEY_BOOK_ID = "book_id"

    // 单元ID
    const val KEY_UNIT_ID = "unit_id"

    // 单词ID
    const val KEY_WORD_ID = "word_id"

    // 新词数
    const val KEY_NEW_WORD_COUNT = "new_word_count"

    // 复习词数
    const val KEY_REVIEW_WORD_COUNT = "review_word_count"

    // 复习ID
    const val KEY_REVIEW_ID = "review_id"


    // 提示框标题
    const val KEY_TITLE = "title"

    // 提示框内容
    const val KEY_CONTENT = "content"

    // 可返回
    const val KEY_ENABLE = "is_enable"

    // 加载网页地址
    const val KEY_URL = "url"

    // 提示框类型
    const val KEY_TYPE = "type"

    // 是否是取消弹框
    const val KEY_IS_CANCEL = "isCancel"

    // 显示标题
    const val KEY_SHOW_TITLE = "is_show_title"

    // 需要跳转首页
    const val KEY_NEED_GO_MAIN = "need_go_main"

    /**
     * Carries the current nickname that goEditUserNickname passes to the nickname page.
     */
    const val NICK_NAME = "nickname"

    // 复习计划ID
    const val KEY_REVIEW_PLAN_ID = "review_plan_id"

    // 复习计划名
    const val KEY_REVIEW_PLAN_NAME = "review_plan_name"

    // 用户名
    const val KEY_USER_NAME = "user_name"

    // 是否展示色日报内复习计划分享入口
    const val KEY_SHOW_REVIEW_PLAN_SHARE = "show_review_plan_share"

    // 分享的复习计划码
    const val KEY_REVIEW_PLAN_SHARE_CODE = "review_plan_share_code"

    // 时间
    const val KEY_TIME = "time"

    // 是否可以切换日报日期
    const val KEY_CAN_SWITCH_DATE = "can_switch_date"

    // 词汇类型
    const val KEY_WORD_TYPE = "word_type"

    // 所选择的单元任务
    const val KEY_TASK = "task"

    // 任务ID
    const val KEY_TASK_ID = "task_id"

    /**
     * Carries the needShowDot Boolean from goFeedback.
     */
    const val KEY_SHOW_DOT = "show_dot"

    // 是否从打卡进入
    const val KEY_FROM_PUNCH = "from_punch"

    // work_id
    const val KEY_WORK_ID = "work_id"

    // 默认的WorkData数据
    const val KEY_WORK_DATA = "work_data"

    //数据
    const val KEY_DATA="data"
}
