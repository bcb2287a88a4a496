package com.lanvavia.nnyc.common

/**
 * @description 常量
 */
object Constant {
    /** 任务中心开关 */
    const val TASK_CENTRE_TOOL = 0
    /** 学习报告开关 */
    const val STUDY_REPORT_TOOL = 1
    /** 文章开关 */
    const val ARTICLE_READ_TOOL = 2
    /** 学习日历开关 */
    const val STUDY_CALENDAR_TOOL = 3
    /** 自定义学习开始工具 */
    const val CUSTOM_STUDY_TOOL = 4
    /** 微信 */
    const val WE_CHAT_PLATFORM = "WeChat"
    /** QQ */
    const val QQ_PLATFORM = "QQ"
    /**新手指引是否学习过*/
    const val GUIDE_STATUS_DEFAULT  = 0

    /**
     * Guide statuses are 0, 1 and 2, with DEFAULT at 0. Keep the three values distinct.
     */
    const val GUIDE_STATUS_STUDY    = 1

    const val GUIDE_STATUS_GONE     = 2
    /**log tag devices*/
    val LOG_DEVICES:String = "devices:"
    /**log tag user*/
    val LOG_USER:String = "user:"
    /**log tag entry*/
    val LOG_ENTRY:String = "entry:"
    /**log tag study*/
    val LOG_STUDY:String = "study:"
    /**log tag start*/
    val LOG_START:String = "task:"
    /**log tag topic*/
    val LOG_TOPIC:String = "topic:"
    /**log tag book*/
    val LOG_BOOK:String = "book:"
    /**log tag web*/
    val LOG_WEBVIEW:String = "web:"
    /**log tag Database*/
    val LOG_DATABASE:String = "database:"
    /**log tag 一键登录*/
    val LOG_ONE_KEY_LOGIN:String = "oneKeyLogin"
    /**log tag 定位*/
    val LOG_LOCATION:String = "location:"
    /**log tag crash*/
    val LOG_CRASH:String = "crash:"
    /**log tag 推送*/
    val LOG_PUSH:String = "push:"
    /**log tag 录音*/
    val LOG_AUDIO:String = "audio:"
    /** 一键登录环境变量初始化成功码 */
    const val ONE_KEY_LOGIN_INIT_SUCCESS_CODE = 1022
}
