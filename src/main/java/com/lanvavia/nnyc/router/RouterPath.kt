/*
 * String constants naming the app's navigation paths, each a two-segment path whose first segment
 * groups screens by module (app, user, study, book, word, review), plus a separate scheme prefix.
 */
package com.lanvavia.nnyc.router

object RouterPath {

    const val ROUTER_SCHEME = "nnyc://"

    const val MAIN = "/app/main"

    const val WEB = "/app/web"
    /**
     * This is a separate path from WEB, not a subpath of it.
     */
    const val WEB_CHALLENGE = "/app/web_challenge"


    /**
     * The update, dialog and stop-service-dialog paths share the /app group with MAIN and the web
     * screens.
     */
    const val UPDATE = "/app/update"
    const val DIALOG = "/app/dialog"
    const val STOP_SERVICE_DIALOG = "/app/stopServiceDialog"

    //登录页
    const val LOGIN = "/user/login"
    //提醒配置设置
    const val REMIND = "/user/remind"
    //修改用户昵称页
    const val EDIT_USER_NICKNAME = "/user/nickname"
    //关于我们
    const val ABOUT_US = "/user/about_us"
    //资源管理页面
    const val RESOURCE_MANAGE = "/user/resource_manage"
    //设置页
    const val SETTING = "/user/setting"
    //反馈页
    const val FEEDBACK = "/user/feedback"


    //学习单词主界面
    const val START_STUDY_WORD = "/study/startStudyWord"
    //学习单词结果汇总界面
    const val STUDY_RESULT = "/study/result"
    //处理workList
    const val WORK_LIST = "/study/workList"
    //开始某课程的学习单词任务
    const val START_STUDY_WORD_TASK = "/study/startStudyWordTask"
    //开始学习复习单词界面
    const val START_REVIEW_TASK = "/study/reviewStudyWordTask"
    //学习报告
    const val STUDY_REPORT = "/study/report"


    //添加学校引导页面
    const val ADD_SCHOOL_GUIDANCE = "/book/add_school_guidance"
    //添加书本引导
    const val ADD_BOOK_GUIDANCE = "/book/add_book_guidance"
    //添加书本页面
    const val ADD_BOOK = "/book/add_book"
    /**
     * This is a separate book-selection path from ADD_BOOK, in the same /book group.
     */
    const val CHOOSE_BOOK = "/book/choose_book"


    //查看单词详情
    const val WORD_DETAIL = "/word/detail"

    //复习详情
    const val REVIEW_DETAIL = "/review/detail"
    //复习结果
    const val REVIEW_RESULT = "/review/result"
    //创建复习计划
    const val CREATE_REVIEW_PLAN = "/review/create"
    //分享的复习计划
    const val SHARED_REVIEW_DETAIL = "/review/shared"
    //复习学习报告
    const val SHARED_REVIEW_PLAN_STUDY_REPORT = "/review/studyReport"


    /**
     * This path uses the /book group even though it is declared after the review paths.
     */
    const val STUDY_PROGRESS_MAP = "/book/progress_map"

}
