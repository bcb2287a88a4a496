package com.lanvavia.nnyc.manager

import android.arch.lifecycle.MediatorLiveData
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.result.data.TaskSignData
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

    /**
     * Fires true after each sign-in record is taken in by [updateSignInfo]; the same event as
     * [signInInitData].
     */
    val refreshEvent: MediatorLiveData<Boolean>
        get() = signInInitData

    /** The same event under the name the older home screen observes. */
    val signInLoaded: MediatorLiveData<Boolean>
        get() = signInInitData

    /** The user's credit total from the last weekly record. */
    var config: SignInConfig? = null
        private set

    /** This week's days from the last weekly record, in the server's order (Monday first). */
    var weekItems: List<SignInWeekItem> = emptyList()
        private set

    /** Today's day, or null before any weekly record. */
    val currentSignIn: SignInWeekItem?
        get() = weekItems.find { it.isToday }

    /** The credits a sign-in today gives (Sunday's includes the week bonus). */
    val score: Int
        get() = currentSignIn?.score ?: 0

    /**
     * Takes in the weekly sign-in record (older task screen). Sunday's credit gets a bonus of
     * multiplierScore for each day signed before it, as in the task centre.
     */
    fun updateSignInfo(data: TaskSignData?) {
        data ?: return
        val today = data.today ?: 1
        val list = data.list ?: arrayListOf()
        var signDay = 0
        weekItems = list.mapIndexed { index, week ->
            val signed = week.signIn == 1
            if (signed && index != list.lastIndex) signDay++
            val bonus = if (index == list.lastIndex) signDay * (data.multiplierScore ?: 0) else 0
            val weekDay = week.weekDay ?: (index + 1)
            SignInWeekItem(
                title = weekTitleRes.getOrElse(weekDay - 1) { "" },
                score = (week.credit ?: 0) + bonus,
                isToday = weekDay == today,
                isSignedIn = signed,
                isFuture = weekDay > today
            )
        }
        config = SignInConfig(data.userCredits ?: 0)
        signInInitData.value = true
    }

    class SignInConfig(val totalScore: Int)

    fun clear() {
        itemDatas = null
        signInInitData.value = null
        signConfig = null
        weekItems = emptyList()
        config = null
    }
}
