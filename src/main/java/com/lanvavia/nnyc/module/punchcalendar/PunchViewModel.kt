/*
 * PunchViewModel fetches monthly and daily study records from StudyApi on a background call and
 * publishes the results as LiveData for a punch-calendar screen. Its one shared state is
 * currentCalendar. Each successful response writes its date into currentCalendar before building a
 * title, because both title builders read from it. A month response fills the calendar map and the
 * summary totals. A day response builds three PunchTitle groups, and word rows are added under the
 * first two. Failures show a toast, and a response with null data changes nothing.
 */
package com.lanvavia.nnyc.module.punchcalendar

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyDataDaily
import com.lanvavia.nnyc.data.remote.StudyDataMonthly
import com.lanvavia.nnyc.data.remote.WordListStudyDaily
import com.lanvavia.nnyc.helper.CalendarHelper
import com.lanvavia.nnyc.helper.DateHelper
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.calendar.CalendarDay
import com.haibin.calendarview.Calendar
import com.renrilin.library.api.json.type.JsonToken
import java.lang.reflect.Type

class PunchViewModel : BaseViewModel() {

    /** 打卡数据集合 */
    val bindMonthData = MutableLiveData<HashMap<String, Calendar>>()
    /** 签到某一天的树状结构信息 */
    val bindDayData = MutableLiveData<StudyDailyResult>()
    /** 当前选择的日期，默认是当前的日期 */
    val currentCalendar = Calendar()
    /** 月度背景标题 */
    val bindTitleDate = MutableLiveData<String>()
    /** 底部坚持天数 */
    val bindInsistentDay = MutableLiveData<String>()
    /** 底部学习单词数 */
    val bindTotalLearnWords = MutableLiveData<String>()
    /** 底部学习时间 */
    val bindTotalLearnTime = MutableLiveData<String>()
    /** 头部标题 */
    val bindHeaderDate = MutableLiveData<String>()
    /** 空布局监听 */
    val bindEmptyView = MutableLiveData<Unit>()

    /**
     * Seeds currentCalendar with today's date, so the title builders have a full date before any
     * request finishes.
     */
    init {
        val calendar = DateHelper.millsToDate(System.currentTimeMillis())
        CalendarHelper.systemCalendarToThirdPartyCalendar(calendar, currentCalendar)
    }

    fun getMonthPunchData(year: Int, month: Int) {
        val request = StudyApi.getStudyDataMonthly(DateHelper.dateToSecond(year, month))
        // The anonymous JsonToken subclass keeps the full generic type
        // DataResult<StudyDataMonthly> at runtime, which a plain class reference would lose to
        // erasure.
        val type: Type = object : JsonToken<DataResult<StudyDataMonthly>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<StudyDataMonthly>>(request, type)
            .successCallback {
                // When data is null, no LiveData is posted and currentCalendar keeps its old date.
                it.data?.also { punch ->
                    updateDateInfo(year, month)
                    bindMonthData.value = CalendarHelper.covertStudyDataDailyListToCalendarMap(punch.studyDataList)
                    bindInsistentDay.value = punch.summary?.studyDays?.toString()
                    bindTotalLearnWords.value = punch.summary?.studyWords?.toString()
                    // When summary or studyDuration is null, a null value is posted, as in the two
                    // lines above.
                    bindTotalLearnTime.value = punch.summary?.studyDuration?.div(60)?.toString()
                    handleTitleData()
                }
            }
            .showFailureToast()
    }

    /**
     * 更新当前的日期信息
     * @param year      年份
     * @param month     月份
     * @param day       某一天, 默认为null
     */
    private fun updateDateInfo(year: Int, month: Int, day: Int? = null) {
        currentCalendar.year = year
        currentCalendar.month = month
        // A null day leaves the stored day as it was.
        currentCalendar.day = day ?: currentCalendar.day
    }

    /**
     * 处理顶部标题栏的数据
     */
    private fun handleTitleData() {
        // A date in the current year shows only the month; any other year shows both year and
        // month.
        bindTitleDate.value = if (currentCalendar.year == CalendarDay.today().year) {
            appContext.getString(R.string.month, currentCalendar.month)
        } else {
            appContext.getString(R.string.year_month, currentCalendar.year, currentCalendar.month)
        }
    }

    /**
     * 处理某一天的头部日期标题
     */
    private fun handleHeaderData() {
        bindHeaderDate.value = if (currentCalendar.year == CalendarDay.today().year) {
            appContext.getString(R.string.studyResult2, currentCalendar.month, currentCalendar.day)
        } else {
            appContext.getString(R.string.studyResult, currentCalendar.year, currentCalendar.month, currentCalendar.day)
        }
    }

    /**
     * 获取天数据
     */
    fun getDayPunchData(year: Int, month: Int, day: Int) {
        val request = StudyApi.getStudyDataDaily(DateHelper.dateToSecond(year, month, day))
        val type: Type = object : JsonToken<DataResult<StudyDataDaily>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<StudyDataDaily>>(request, type)
            .successCallback {
                it.data?.also { punch ->
                    updateDateInfo(year, month, day)
                    handleHeaderData()
                    // Review and new-word totals are counted separately, because each one labels
                    // its own group.
                    val reviewCount = calculateWordsCount(punch.reviewItem)
                    val newCount = calculateWordsCount(punch.studyItem)

                    // When no words were studied, a null list is posted, even if studyDuration is
                    // nonzero.
                    if (reviewCount + newCount == 0) {
                        bindDayData.value = StudyDailyResult(null)
                    } else {

                        val finish = PunchTitle(R.string.punch_finish_study, reviewCount.toString(), R.drawable.punch_finish_review)
                        val new = PunchTitle(R.string.punch_new_study, newCount.toString(), R.drawable.punch_new_learn)
                        // The time group gets no sub-items; only its formatted duration is shown.
                        val time = PunchTitle(R.string.punch_study_time,
                            formatStudyTime(punch.studyDuration), R.drawable.punch_study_time, false)

                        val mutableListOf = mutableListOf<PunchTitle>().apply {
                            add(finish)
                            add(new)
                            add(time)
                        }
                        // The sub-items are added after the groups are already in the list. The
                        // list holds these same objects, so the posted result includes the
                        // children.
                        covertData(finish, punch.reviewItem)
                        covertData(new, punch.studyItem)
                        bindDayData.value = StudyDailyResult(mutableListOf)
                    }
                }
            }
            .showFailureToast()
    }

    /**
     * Splits the value into quotient and remainder by 60, and a null value counts as 0 for both.
     * For 125, the parts are 2 and 5, each passed to format2d and joined with a colon.
     */
    private fun formatStudyTime(studyTime: Int?): String = "${StringUtil.format2d(studyTime?.div(60) ?: 0)}:${StringUtil.format2d(
        studyTime?.rem(60) ?: 0)}"

    /**
     * 统计单词数量
     * @param source 数据来源
     * @return 统计结果
     */
    private fun calculateWordsCount(source: List<WordListStudyDaily?>?): Int =
        source?.fold(0) { acc, wordListStudyDaily ->
            val sum = acc + (wordListStudyDaily?.wordList?.size ?: 0)
            // Null entries and null word lists each add 0, and a null source gives 0. For lists of
            // sizes 3, null and 4, the fold returns 7.
            sum
        } ?: 0

    /**
     * 把每个单词列表转成标题下的子项：先是列表头，再是其中的单词
     */
    private fun covertData(title: PunchTitle, data: List<WordListStudyDaily?>?) {
        // Each list adds one header row of type 3 carrying its word count, then one type 2 row per
        // word in order. A list with 2 words therefore adds 3 sub-items.
        data?.forEach {
            // A null wordList counts as 0, and no word rows follow it.
            title.addSubItem(PunchBody(3, it?.name, (it?.wordList?.size ?: 0).toString(), null))
            it?.wordList?.forEach { model ->
                title.addSubItem(PunchBody(2, it.name, "0", model))
            }
        }
    }

    /**
     * A null list means no words were studied that day; otherwise the list holds the three groups
     * in display order.
     */
    data class StudyDailyResult(
        var list: MutableList<PunchTitle>?
    )
}
