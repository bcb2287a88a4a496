/*
 * Keeps one third-party Calendar as the selected date and fetches a month of study data as a map
 * of calendar entries. The date is set from seconds or from year, month and day, and read back as
 * fields or seconds.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyDataMonthly
import com.lanvavia.nnyc.helper.CalendarHelper
import com.lanvavia.nnyc.helper.DateHelper
import com.haibin.calendarview.Calendar
import com.renrilin.library.api.json.type.JsonToken

/**
 * 学习报告切换日期使用的Viewmodel.
 */
class StudyReportChangeDateViewModel : BaseViewModel() {
    val bindStudyDataMonthly = MutableLiveData<HashMap<String, Calendar>>()
    /**
     * Both setCurrentCalendar overloads write into this one instance, and every getter reads it.
     */
    private val currentCalendar = Calendar()

    /**
     * 获取日期所在月的学习数据.
     * @param year 年.
     * @param month 月.
     * @param day 日.
     */
    fun getStudyDataMonthly(year: Int, month: Int, day: Int) {
        ApiExecutor.executeOnAsync(StudyApi.getStudyDataMonthly(DateHelper.dateToSecond(year, month, day)),
                object : JsonToken<DataResult<StudyDataMonthly>>() {}.type)
                .successCallback {
                    // A null payload keeps the previously posted map instead of clearing it.
                    if (it.data != null) {
                        bindStudyDataMonthly.value = CalendarHelper.covertStudyDataDailyListToCalendarMap(it.data?.studyDataList)
                    }
                }
                .showFailureToast()
    }

    /**
     * 设置当前日期.
     * @param timestamp 时间戳.
     */
    fun setCurrentCalendar(timestamp: Long?) {
        // A null timestamp is ignored, so the earlier date stays selected.
        timestamp?.let { CalendarHelper.systemCalendarToThirdPartyCalendar(DateHelper.secondToDate(it), currentCalendar) }
    }

    /**
     * 设置当前日期.
     * @param year 年.
     * @param month 月.
     * @param day 日.
     */
    fun setCurrentCalendar(year: Int, month: Int, day: Int) {
        currentCalendar.year = year
        currentCalendar.month = month
        currentCalendar.day = day
    }

    /**
     * Integer division turns milliseconds into the seconds used by setCurrentCalendar(Long?); for
     * example, 1500 ms gives 1.
     */
    fun getTimeStamp(): Long = currentCalendar.timeInMillis / 1000

    fun getYear(): Int = currentCalendar.year

    fun getMonth(): Int = currentCalendar.month

    fun getDay(): Int = currentCalendar.day

    fun getNextMonth(currentMonth: Int): Int {
        // 12 wraps to 1 and 5 gives 6; the year is not advanced here.
        return if (currentMonth == 12) 1
        else currentMonth + 1
    }

    fun getPreviousMonth(currentMonth: Int): Int {
        // 1 wraps to 12 and 7 gives 6.
        return if (currentMonth == 1) 12
        else currentMonth - 1
    }
}
