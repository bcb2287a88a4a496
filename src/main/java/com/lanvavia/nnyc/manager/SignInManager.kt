package com.lanvavia.nnyc.manager

import android.arch.lifecycle.MediatorLiveData
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.result.data.UserSignInfoData
import java.util.Calendar
import java.util.Date

/**
 * 用户签到信息管理
 *
 */
class SignInManager {
    /**
     * Holds the one shared instance that instance returns.
     */
    object SignInManagerIns {
        var signInManager = SignInManager()
    }

    companion object {
        val instance: SignInManager
            get() = SignInManagerIns.signInManager
    }

    val signInInitData: MediatorLiveData<Boolean> = MediatorLiveData()
    var signConfig: UserSignInfoData.UserSignConfig? = null
    private var itemDatas: MutableList<SignWeekItemData>? = null

    private val weekTitleRes = listOf(
        appContext.getString(R.string.stringMonday),
        appContext.getString(R.string.stringTuesday),
        appContext.getString(R.string.stringWednesday),
        appContext.getString(R.string.stringThursday),
        appContext.getString(R.string.stringFriday),
        appContext.getString(R.string.stringSaturday),
        appContext.getString(R.string.stringSunday)
    )

    fun initScoreInfo(signConfig: UserSignInfoData.UserSignConfig) {
        this.signConfig = signConfig
        itemDatas = mutableListOf()
        var signDayCount = 0
        val calendar = Calendar.getInstance()
        // serveTime is in seconds. Calendar uses the device's default time zone.
        calendar?.time = Date(signConfig.serveTime.toLong() * 1000)
        // DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so Monday maps to 0 and Saturday to 5.
        // Sunday gives -1, which becomes 6, the last index.
        val currentWeekDay = (calendar?.get(Calendar.DAY_OF_WEEK)?:0).minus(2).takeIf { it >= 0 } ?:
        weekTitleRes.size - 1
        // Bit n marks day n as signed. For example, 5 (binary 101) means Monday and Wednesday.
        val signStrStatus = signConfig.userSignIn.toInt()
        for (weekIndex in weekTitleRes.indices) {
            val signStatus = (1.shl(weekIndex) and signStrStatus) > 0
            // Sunday is left out of the count because its score is built from the other six days.
            if (signStatus && weekIndex != weekTitleRes.size - 1) {
                signDayCount++
            }
            val score = if (weekIndex == weekTitleRes.size - 1) {// 是连续签到最后一天
                // Example: base 10, multiplier 2 and four days signed from Monday to Saturday give
                // 10 + 2 × 4 = 18. baseScore needs at least seven entries.
                signConfig.baseScore[weekIndex].toInt() + (signConfig.multiplierScore.toInt() * signDayCount)
            } else {
                signConfig.baseScore[weekIndex].toInt()// 获取积分
            }
            itemDatas?.add(
                SignWeekItemData(
                    score = score.toString(),
                    title = weekTitleRes[weekIndex],
                    status = signStatus,
                    isToday = currentWeekDay == weekIndex,
                    afterDay = weekIndex > currentWeekDay
                )
            )
        }
        // setValue must be called on the main thread, so initScoreInfo and clear must run there
        // too.
        signInInitData.value = true
    }

    fun getSignWeekInfo(): List<SignWeekItemData>? {
        return itemDatas
    }

    fun getTodaySignStatus(): SignWeekItemData? {
        return itemDatas?.find { it.isToday }
    }

    fun getSignDayCount(): Int {
        // Unlike signDayCount, this count includes Sunday.
        return getSignWeekInfo()?.filter { it.status }?.size ?: 0
    }

    fun clear() {
        itemDatas = null
        signInInitData.value = null
        signConfig = null
    }
}
