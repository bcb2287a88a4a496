/*
 * Wraps each app page in one function that builds its ARouter route string and attaches extras
 * under RouterKey names, which the destination must read back. Nullable Long ids are replaced with
 * 0 and nullable strings are often passed through unchanged, so destinations must treat 0 as
 * "none". Every call uses navigation() with no context, so the pages that set
 * FLAG_ACTIVITY_NEW_TASK can open from outside an activity. Several pairs of functions send the
 * same extras to different routes, so changing a key affects both of them.
 */
package com.lanvavia.nnyc.router

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvavia.nnyc.common.dialog.DialogButtonType
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.module.classes.WorkData
import com.lanvavia.nnyc.router.RouterKey.KEY_BOOK_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_CAN_SWITCH_DATE
import com.lanvavia.nnyc.router.RouterKey.KEY_CONTENT
import com.lanvavia.nnyc.router.RouterKey.KEY_ENABLE
import com.lanvavia.nnyc.router.RouterKey.KEY_FIRST_LOGIN_ENTER
import com.lanvavia.nnyc.router.RouterKey.KEY_FROM_PUNCH
import com.lanvavia.nnyc.router.RouterKey.KEY_NEED_GO_MAIN
import com.lanvavia.nnyc.router.RouterKey.KEY_REVIEW_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_REVIEW_PLAN_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_REVIEW_PLAN_NAME
import com.lanvavia.nnyc.router.RouterKey.KEY_SHOW_DOT
import com.lanvavia.nnyc.router.RouterKey.KEY_SHOW_REVIEW_PLAN_SHARE
import com.lanvavia.nnyc.router.RouterKey.KEY_SHOW_TITLE
import com.lanvavia.nnyc.router.RouterKey.KEY_TASK
import com.lanvavia.nnyc.router.RouterKey.KEY_TASK_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_TIME
import com.lanvavia.nnyc.router.RouterKey.KEY_TITLE
import com.lanvavia.nnyc.router.RouterKey.KEY_TYPE
import com.lanvavia.nnyc.router.RouterKey.KEY_UNIT_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_URL
import com.lanvavia.nnyc.router.RouterKey.KEY_USER_NAME
import com.lanvavia.nnyc.router.RouterKey.KEY_WORD_ID
import com.lanvavia.nnyc.router.RouterKey.KEY_WORD_TYPE
import com.lanvavia.nnyc.router.RouterKey.KEY_WORK_DATA
import com.lanvavia.nnyc.router.RouterKey.NICK_NAME

object RouterHelper {
    /**
     * 首页
     */
    fun goMain(firstLoginEnter: Boolean = false) {
        // NEW_TASK is set here and on the two dialog routes only.
        ARouter.getInstance().build("/app/main")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withBoolean(KEY_FIRST_LOGIN_ENTER, firstLoginEnter)
            .navigation()
    }

    /**
     * 登录
     */
    fun goLogin() {
        ARouter.getInstance().build("/user/login").navigation()
    }

    /**
     * 学习或复习的任务
     * @param studyTaskType 任务类型
     * @param reviewId 复习的planid
     */
    fun startStudyWordTask(studyTaskType: StudyTaskType, reviewId: Long? = 0, bookId: Long? = 0) {
        // Omitted or null reviewId and bookId both arrive as 0.
        ARouter.getInstance().build("/study/startStudyWordTask")
            .withSerializable(KEY_TYPE, studyTaskType)
            .withLong(KEY_BOOK_ID, bookId ?: 0)
            .withLong(KEY_REVIEW_ID, reviewId ?: 0)
            .navigation()
    }

    /**
     * 复习的任务
     * @param studyTaskType 任务类型
     * @param reviewId 复习的planid
     */
    fun startReviewWordTask(studyTaskType: StudyTaskType?, reviewId: Long? = 0) {
        // studyTaskType may be null and is stored under KEY_TYPE as it is, without a default.
        ARouter.getInstance().build("/study/reviewStudyWordTask")
            .withSerializable(KEY_TYPE, studyTaskType)
            .withLong(KEY_REVIEW_ID, reviewId ?: 0)
            .navigation()
    }

    fun startStudyWord(taskId: Long?) {
        ARouter.getInstance().build("/study/startStudyWord")
            .withLong(KEY_TASK_ID, taskId ?: 0)
            .navigation()
    }

    /**
     * The context parameter is the dialog's body text, stored under KEY_CONTENT, not an Android
     * Context.
     */
    fun goDialog(
        context: String?,
        title: String?,
        dialogButtonType: DialogButtonType = DialogButtonType.OK_AND_CANCEL
    ) {
        ARouter.getInstance()
            .build("/app/dialog")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString(KEY_TITLE, title)
            .withString(KEY_CONTENT, context)
            .withSerializable(KEY_TYPE, dialogButtonType)
            .navigation()
    }

    /**
     * Takes the same extras as goDialog but goes to a different route.
     */
    fun goStopServiceDialog(
        context: String?,
        title: String?,
        dialogButtonType: DialogButtonType = DialogButtonType.OK_AND_CANCEL
    ) {
        ARouter.getInstance()
            .build("/app/stopServiceDialog")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString(KEY_TITLE, title)
            .withString(KEY_CONTENT, context)
            .withSerializable(KEY_TYPE, dialogButtonType)
            .navigation()
    }

    /**
     * 修改昵称
     */
    fun goEditUserNickname(nickName: String?) {
        ARouter.getInstance().build("/user/nickname")
            .withString(NICK_NAME, nickName)
            .navigation()
    }

    fun goChooseBook() {
        ARouter.getInstance().build("/book/choose_book")
            .navigation()
    }

    /**
     * isBackEnable is sent under KEY_ENABLE and defaults to true.
     */
    fun goAddBook(isBackEnable: Boolean = true) {
        ARouter.getInstance().build("/book/add_book")
            .withBoolean(KEY_ENABLE, isBackEnable)
            .navigation()
    }

    fun goAddSchoolGuidance() {
        ARouter.getInstance().build("/book/add_school_guidance").navigation()
    }

    /**
     * needGoMain defaults to false.
     */
    fun goAddBookGuidance(needGoMain: Boolean = false) {
        ARouter.getInstance().build("/book/add_book_guidance")
            .withBoolean(KEY_NEED_GO_MAIN, needGoMain).navigation()
    }

    /**
     * A null wordId is sent as 0 together with the required word type.
     */
    fun goWordDetail(wordId: Long?, wordType: WordType) {
        ARouter.getInstance()
            .build("/word/detail")
            .withLong(KEY_WORD_ID, wordId ?: 0)
            .withSerializable(KEY_WORD_TYPE, wordType)
            .navigation()
    }

    fun goStudyProgressMap(bookId: Long?, unitId: Long?) {
        ARouter.getInstance()
            .build("/book/progress_map")
            .withLong(KEY_BOOK_ID, bookId ?: 0)
            .withLong(KEY_UNIT_ID, unitId ?: 0)
            .navigation()
    }

    /**
     * Accepts a null task, unlike goReviewResult; both use KEY_TASK.
     */
    fun goStudyResult(taskModel: StudyTaskModel?) {
        ARouter.getInstance().build("/study/result")
            .withSerializable(KEY_TASK, taskModel)
            .navigation()
    }

    fun goReviewResult(taskModel: StudyTaskModel) {
        ARouter.getInstance().build("/review/result")
            .withSerializable(KEY_TASK, taskModel)
            .navigation()
    }

    fun goResourceManage(){
        ARouter.getInstance().build("/user/resource_manage").navigation()

    }

    fun goAboutUs() {
        ARouter.getInstance().build("/user/about_us").navigation()
    }

    /**
     * needShowDot is sent under KEY_SHOW_DOT.
     */
    fun goFeedback(needShowDot : Boolean) {
        ARouter.getInstance().build("/user/feedback")
            .withBoolean(KEY_SHOW_DOT,needShowDot)
            .navigation()
    }

    fun goRemind() {
        ARouter.getInstance().build("/user/remind").navigation()
    }

    /**
     * Shares its extras with goWebChallenge, and isShowTitle defaults to true.
     */
    fun goWeb(url: String, title: String? = null,isShowTitle : Boolean = true) {
        ARouter.getInstance().build("/app/web")
            .withString(KEY_URL, url)
            .withString(KEY_TITLE, title)
            .withBoolean(KEY_SHOW_TITLE,isShowTitle)
            .navigation()
    }

    fun goWebChallenge(url: String, title: String? = null,isShowTitle : Boolean = true) {
        ARouter.getInstance().build("/app/web_challenge")
            .withString(KEY_URL, url)
            .withString(KEY_TITLE, title)
            .withBoolean(KEY_SHOW_TITLE,isShowTitle)
            .navigation()
    }

    fun goCreateReviewPlan() {
        ARouter.getInstance().build("/review/create").navigation()
    }

    fun goReviewPlanDetail(reviewPlanId: Long?) {
        ARouter.getInstance().build("/review/detail")
            .withLong(KEY_REVIEW_PLAN_ID, reviewPlanId ?: 0)
            .navigation()
    }

    fun goSetting() {
        ARouter.getInstance().build("/user/setting").navigation()
    }

    /**
     * Sends the same key as goReviewPlanDetail, but to the shared-plan route.
     */
    fun goSharedReviewDetail(reviewPlanId: Long?) {
        ARouter.getInstance().build("/review/shared")
            .withLong(KEY_REVIEW_PLAN_ID, reviewPlanId ?: 0)
            .navigation()
    }

    fun goShareReviewPlanStudyReport(
        reviewPlanId: Long?,
        reviewPlanName: String?,
        userName: String? = null,
        showShare:Boolean = true
    ) {
        // Null names become empty strings here, unlike the other string extras in this object.
        ARouter.getInstance().build("/review/studyReport")
            .withLong(KEY_REVIEW_PLAN_ID, reviewPlanId ?: 0)
            .withString(KEY_REVIEW_PLAN_NAME, reviewPlanName ?: "")
            .withString(KEY_USER_NAME, userName ?: "")
            .withBoolean(KEY_SHOW_REVIEW_PLAN_SHARE, showShare)
            .navigation()
    }

    /**
     * The timestamp is passed through unchanged; PushOpenAction calls this with 0.
     */
    fun goStudyReport(timestamp: Long, fromPunch: Boolean = false, canSwitchDate: Boolean = true) {
        ARouter.getInstance().build("/study/report")
            .withLong(KEY_TIME, timestamp)
            .withBoolean(KEY_CAN_SWITCH_DATE, canSwitchDate)
            .withBoolean(KEY_FROM_PUNCH, fromPunch)
            .navigation()
    }

    /**
     * workData defaults to null, which is then stored as a null Serializable.
     */
    fun goWorkList(workData: WorkData? = null, ) {
        ARouter.getInstance().build("/study/workList")
            .withSerializable(KEY_WORK_DATA, workData)
            .navigation()
    }

}
