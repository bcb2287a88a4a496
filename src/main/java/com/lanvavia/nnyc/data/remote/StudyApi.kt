package com.lanvavia.nnyc.data.remote

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.PageData
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.data.remote.result.data.ReviewTabData
import com.lanvavia.nnyc.data.remote.result.data.SharePunchData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.data.remote.result.data.WordFeedBackType
import kotlin.jvm.JvmStatic

/**
 * Each function returns a new request built from a path and named parameters. The parameter keys
 * and the GET/POST choice must match what the server expects.
 */
object StudyApi {

    /**
     * 获取学习资料
     * @param studyType 学习任务类型
     * @param reviewId 复习任务的id
     */
    fun getStudyData(
        isGenerate: Int,
        studyType: StudyTaskType? = StudyTaskType.STUDY,
        reviewId: Long? = null
    ): ApiRequest<DataResult<StudyData>> {
        // studyType defaults to STUDY. Passing null explicitly gives null for learn_type.
        return GetRequest<DataResult<StudyData>>("/api/v2/learn/getstudy")
            .addParam("is_generate", isGenerate)
            .addParam("learn_type", studyType?.type)
            .addParam("review_id", reviewId)
    }

    /**
     * 获取学习对应的书籍信息
     */
    fun getStudyBookInfo(): GetRequest<DataResult<StudyBookData>> {
        return GetRequest<DataResult<StudyBookData>>("/api/v1/learn/getbaseinfo")
    }

    /**
     * 上报学习数据
     */
    fun reportStudyResult(
        reportData: String,
        studyTime: Long? = 0L,
        bookId: Long? = 0L,
        reviewId: Long? = 0L,
        learnType: StudyTaskType? = StudyTaskType.STUDY
    ): ApiRequest<DataResult<ReportResultData>> {
        // The learn_result value must already be serialized into a single string by the caller.
        // studyTime is sent as cost_time. The ids and time default to 0 rather than null.
        return PostRequest<DataResult<ReportResultData>>("/api/v2/learn/report")
            .addParam("learn_type", learnType?.type)
            .addParam("review_id", reviewId)
            .addParam("book_id", bookId)
            .addParam("cost_time", studyTime)
            .addParam("learn_result", reportData)
    }

    /**
     * 获取当前单元的学习情况
     */
    fun getStudyResult(
        bookId: Long?,
        unitId: Long?,
        workId: Long?
    ): ApiRequest<DataResult<StudyResultData>> {
        return GetRequest<DataResult<StudyResultData>>("/api/v2/learn/getcurrentunitstatus")
            .addParam("book_id", bookId)
            .addParam("unit_id", unitId)
            .addParam("work_id", workId)
    }

    /**
     * 创建复习计划
     * @param sharedReviewPlanId 分享的复习计划id
     */
    fun createReviewPlan(
        planName: String?,
        wordIdList: List<Long?>?,
        sharedReviewPlanId: Long? = null
    ): ApiRequest<BaseResult> {
        // A shared plan's id is sent as review_plan_id, and it defaults to null when the plan is
        // not built from a share. The word ids go as one list parameter.
        return PostRequest<BaseResult>("/api/v1/learn/createreviewplan")
            .addParam("review_plan_name", planName)
            .addParam("review_plan_id", sharedReviewPlanId)
            .addParam("review_word_ids", wordIdList)
    }

    /**
     * 创建复习计划的书籍列表源数据
     */
    fun getReviewPlanSourceData(): GetRequest<DataResult<CreateReviewPlanData>> {
        return GetRequest<DataResult<CreateReviewPlanData>>("/api/v1/learn/getreviewbooklist")
    }

    /**
     * 更新打分数据
     */
    fun updateStudyScope(wordId: Long?, score: Int): ApiRequest<DataResult<ScoreData>> {
        // The score is sent under the key listen_score.
        return PostRequest<DataResult<ScoreData>>("/api/v1/learn/updatelistenscore")
            .addParam("word_id", wordId)
            .addParam("listen_score", score)
    }

    /**
     * 创建复习计划单词列表
     */
    fun getCreateReviewPlanWordList(
        bookId: Long?,
        bookType: Int?
    ): ApiRequest<DataResult<List<WordListWithUnitInfo>>> {
        // The book id and type are sent as review_book_id and review_book_type.
        return GetRequest<DataResult<List<WordListWithUnitInfo>>>("/api/v1/learn/getreviewwordlist")
            .addParam("review_book_id", bookId)
            .addParam("review_book_type", bookType)
    }

    /**
     * 获取复习计划列表
     */
    fun loadReviewData(): GetRequest<DataResult<ReviewTabData>> {
        return GetRequest<DataResult<ReviewTabData>>("/api/v1/learn/getreviewplanlist")
    }

    /**
     * 获取复习计划详情
     */
    fun getReviewPlanDetail(reviewPlanId: Long?): ApiRequest<DataResult<ReviewPlanData>> {
        return GetRequest<DataResult<ReviewPlanData>>("/api/v1/learn/getreviewplaninfo")
            .addParam("review_plan_id", reviewPlanId)
    }

    /**
     * 更新计划名称
     */
    fun updateReviewPlanName(
        reviewPlanId: Long?,
        reviewPlanName: String?
    ): ApiRequest<BaseResult> {
        return PostRequest<BaseResult>("/api/v1/learn/updatereviewplan")
            .addParam("review_plan_id", reviewPlanId)
            .addParam("review_plan_name", reviewPlanName)
    }

    /**
     * 删除计划
     */
    fun deleteReviewPlan(reviewPlanId: Long?): ApiRequest<BaseResult> {
        return PostRequest<BaseResult>("/api/v1/learn/delreviewplan")
            .addParam("review_plan_id", reviewPlanId)
    }

    /**
     * 重置计划
     */
    fun resetReviewPlan(reviewPlanId: Long?): ApiRequest<BaseResult> {
        return PostRequest<BaseResult>("/api/v1/learn/reviewplanereset")
            .addParam("review_plan_id", reviewPlanId)
    }

    /**
     * 获取复习学习结果
     */
    fun fetchReviewStudyResult(
        reviewPlanId: Long?,
        studyType: StudyTaskType?
    ): ApiRequest<DataResult<ReviewResultData>> {
        // The plan id goes under review_id here, while the other review-plan calls send it as
        // review_plan_id. The learn_type value is the task type's code, or null when studyType is
        // null.
        return GetRequest<DataResult<ReviewResultData>>("/api/v1/learn/result")
            .addParam("review_id", reviewPlanId)
            .addParam("learn_type", studyType?.type)
    }

    /**
     * book_id is optional and defaults to null.
     */
    fun studyBookList(bookId: Long? = null): ApiRequest<DataResult<List<BookResourceData>>> {
        return GetRequest<DataResult<List<BookResourceData>>>("/api/v1/book/getstudybooklist")
            .addParam("book_id", bookId)
    }

    /**
     * 生成复习计划分享码
     */
    fun getReviewPlanShareCode(
        reviewPlanId: Long?
    ): ApiRequest<DataResult<ReviewPlanShareData>> {
        // This is a POST even though it reads like a fetch. The server creates the share code for
        // the plan.
        return PostRequest<DataResult<ReviewPlanShareData>>("/api/v1/learn/setsharereviewplan")
            .addParam("review_plan_id", reviewPlanId)
    }

    /**
     * 获取分享打卡数据
     * @param bookId 教材ID
     * @param learnType 学习任务类型
     * @param type 打卡类型
     */
    fun sharePunch(
        type: Int?,
        bookId: Long,
        learnType: Int
    ): ApiRequest<DataResult<SharePunchData>> {
        // This takes learnType as a raw Int, unlike the other calls that take StudyTaskType, so
        // callers pass the type code themselves.
        return PostRequest<DataResult<SharePunchData>>("/api/v1/user/punch/clock")
            .addParam("type", type)
            .addParam("book_id", bookId)
            .addParam("learn_type", learnType)
    }

    /**
     * 获取分享背景
     */
    fun getShareBg(type: Int): ApiRequest<DataResult<ShareBgData>> {
        return GetRequest<DataResult<ShareBgData>>("/api/v1/learn/changebackground")
            .addParam("type", type)
    }

    /**
     * 获取分享二维码
     */
    fun getShareQRImage(): GetRequest<DataResult<ShareQRImageData>> {
        return GetRequest<DataResult<ShareQRImageData>>("/api/v1/activity/getqrcode")
    }

    @JvmStatic
    fun wordFeedBack(
        wordId: Long?,
        word: String?,
        content: String?,
        typeList: List<WordFeedBackType>
    ): ApiRequest<BaseResult> {
        // The feedback types are sent as a list of their value fields. An empty typeList sends an
        // empty list.
        return PostRequest<BaseResult>("/api/v1/errorwordfeedback")
            .addParam("word_id", wordId)
            .addParam("word", word)
            .addParam("content", content)
            .addParam("type", typeList.map { it.value })
    }

    /**
     * 获取任务中心可完成标志
     */
    fun getTaskCenterDot(): GetRequest<DataResult<TaskCenterDotData>> {
        return GetRequest<DataResult<TaskCenterDotData>>("/api/v1/user/task/available")
    }

    /**
     * 分享页面获取词汇列表
     */
    fun getWordLearnStatusList(
        reviewPlanId: Long?,
        page: Int = 1
    ): ApiRequest<DataResult<PageData<WordLearnStatusData>>> {
        // page defaults to 1, so the first page is numbered 1 on the caller's side.
        return GetRequest<DataResult<PageData<WordLearnStatusData>>>("/api/v1/learn/getsharestudylist")
            .addParam("page", page)
            .addParam("review_plan_id", reviewPlanId)
    }

    /**
     * 获取月度学习数据
     */
    fun getStudyDataMonthly(
        timestamp: Long?
    ): ApiRequest<DataResult<StudyDataMonthly>> {
        return GetRequest<DataResult<StudyDataMonthly>>("/api/v1/daily/getmonthly")
            .addParam("time", timestamp)
    }

    /**
     * 获取日学习数据
     */
    fun getStudyDataDaily(
        timestamp: Long?
    ): ApiRequest<DataResult<StudyDataDaily>> {
        return GetRequest<DataResult<StudyDataDaily>>("/api/v1/daily/getdayinfo")
            .addParam("time", timestamp)
    }

    /**
     * 获取日报告
     */
    fun getStudyReport(
        time: Long?
    ): ApiRequest<DataResult<StudyReportData>> {
        return GetRequest<DataResult<StudyReportData>>("/api/v1/daily/info")
            .addParam("time", time)
    }

    /**
     * 获取步骤配置数据
     */
    fun getStepMixConfig(): GetRequest<DataResult<StepMixConfigData>> {
        return GetRequest<DataResult<StepMixConfigData>>("/api/v1/learn/getstepsconfig")
    }

    /**
     * 搜索学校
     */
    fun searchSchool(
        schoolName: String,
        areaId: Long
    ): ApiRequest<DataResult<List<SchoolData>>> {
        return GetRequest<DataResult<List<SchoolData>>>("/api/v1/school/list")
            .addParam("school_name", schoolName)
            .addParam("area_id", areaId)
    }

    /**
     * 绑定学校
     */
    fun commitSchoolInfo(
        schoolId: Long,
        areaId: Long
    ): ApiRequest<BaseResult> {
        // The school id is sent under the key school_student_id, not school_id.
        return PostRequest<BaseResult>("/api/v1/school/create")
            .addParam("school_student_id", schoolId)
            .addParam("area_id", areaId)
    }

    /**
     * 检查是否有新作业
     */
    fun checkNewWork(): GetRequest<DataResult<NewWorkNoticeData>> {
        return GetRequest<DataResult<NewWorkNoticeData>>("/api/v1/class/remind")
    }

    /**
     * 复制的剪切板上传到服务器
     */
    fun uploadClipboard(
        clipboard: String,
        platform: String,
        systemVersion: String
    ): ApiRequest<BaseResult> {
        // The screen value is always 0. Callers only supply the clipboard text, platform and
        // system version.
        return PostRequest<BaseResult>("/api/v1/campus/appreport")
            .addParam("clipboard", clipboard)
            .addParam("platform", platform)
            .addParam("system_version", systemVersion)
            .addParam("screen", 0)
    }

    /**
     * 获取活动信息
     */
    fun getActivityInfo(): GetRequest<DataResult<ActivityInfoData>> {
        return GetRequest<DataResult<ActivityInfoData>>("/api/v1/activity/index")
    }

    /**
     * 获取活动海报，弹窗图片链接地址
     */
    fun getActivityPoster(): GetRequest<DataResult<ShareQRImageData>> {
        // This reuses ShareQRImageData because the response is also a single image_url.
        return GetRequest<DataResult<ShareQRImageData>>("/api/v1/activity/getpostqrcode")
    }

}
