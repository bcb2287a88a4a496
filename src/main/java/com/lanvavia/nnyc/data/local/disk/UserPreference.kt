/*
 * Keeps the logged-in user's data and a few study flags in one private SharedPreferences file,
 * which is opened from the app context on first use. The login result is stored as a Gson JSON
 * string under one key and parsed back on read. Registered listeners re-read and pass on that
 * value whenever the key changes. The other values are plain ints, longs and booleans. Only the
 * school flag's key carries the current user id, so study status, start time and grade are shared
 * by whoever is logged in. Every write uses apply(), so it is visible in memory at once and
 * reaches disk later.
 */
package com.lanvavia.nnyc.data.local.disk

import android.content.Context
import android.content.SharedPreferences
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.manager.UserInfoManager
import com.google.gson.Gson

/**
 * 用户信息的本地存储
 */
object UserPreference {

    /**
     * 背单词通知状态
     */
    enum class WordNoticeStatusType(val typeCode: Int) {
        // 从未提示
        NEVER_SHOW(0),
        // 需要显示通知
        NEED_SHOW(1),
        // 已经显示过通知
        HAS_SHOW(2),
        // 未知状态
        UNKNOWN(-1)
        ;

        companion object {
            /**
             * Returns null for any code not listed, so UNKNOWN comes back only for -1; convert(5)
             * gives null, not UNKNOWN.
             */
            fun convert(typeCode: Int): WordNoticeStatusType? {
                return values().firstOrNull { it.typeCode == typeCode }
            }
        }
    }

    /**
     * 主线学习状态类型
     */
    enum class MainStudyStatusType(val typeCode: Int) {
        // 未开始
        NO_START_YET(0),
        // 进行中
        IN_PROGRESSING(1),
        // 完成
        FINISH(2),
        // 未知状态
        UNKNOWN(-1)
        ;

        companion object {
            fun convert(typeCode: Int): MainStudyStatusType? {
                return values().firstOrNull { it.typeCode == typeCode }
            }
        }
    }

    private const val userInfoConfig = "user_info.config"
    private const val KEY_USER_INFO = "user_info"
    private const val KEY_MAIN_STUDY_STATUS = "main_study_status"
    private const val KEY_START_MAIN_STUDY_TIME = "start_mian_study_time"
    private const val KEY_RECITE_WORD_NOTICE = "recite_word_notice"
    private const val KEY_NEED_SCHOOL = "need_school"
    private const val KEY_CURR_GRADE = "curr_grade"

    /**
     * Lazy, so the app context is fetched only when a preference is first read or written.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getAppContext().getSharedPreferences(userInfoConfig, Context.MODE_PRIVATE)
    }

    /**
     * 退出登录逻辑，清空用户信息
     */
    fun clearLoginUserInfo() {
        // Writing null removes the key, which fires registered listeners; readLoginUserInfo then
        // returns null.
        sharedPreferences.edit().putString(KEY_USER_INFO, null).apply()
    }

    fun saveLoginUserInfo(loginUser: LoginResult?) {
        // A null result writes nothing and keeps any user already stored, so it never acts as a
        // logout.
        loginUser?.let {
            sharedPreferences.edit().putString(KEY_USER_INFO, Gson().toJson(loginUser))
                .apply()
        }
    }

    fun readLoginUserInfo(): LoginResult? {
        val userInfo = sharedPreferences.getString(KEY_USER_INFO, null)
        // A missing or empty string yields null without calling Gson.
        return if (!userInfo.isNullOrEmpty()) {
            Gson().fromJson(userInfo, LoginResult::class.java)
        } else null
    }

    /**
     * SharedPreferences holds its change listeners only weakly, so this list keeps them alive;
     * nothing here removes them.
     */
    private val changeListeners = mutableListOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    /**
     * 添加数据监听器
     */
    fun registerChangeListener(callback: (LoginResult?) -> Unit) {
        // Ignores changes to other keys; the callback gets a fresh parse, or null after
        // clearLoginUserInfo.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == KEY_USER_INFO) {
                callback.invoke(
                    readLoginUserInfo()
                )
            }
        }
        changeListeners.add(listener)
        return sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun setMainStudyTime(time: Long) {
        sharedPreferences.edit().putLong(KEY_START_MAIN_STUDY_TIME, time)
            .apply()
    }

    fun getMainStudyTime(): Long {
        // With no stored value, each call returns the current time, so repeated reads before
        // setMainStudyTime differ.
        return sharedPreferences.getLong(KEY_START_MAIN_STUDY_TIME, System.currentTimeMillis())
    }

    fun setMainStudyStatus(status: Int) {
        sharedPreferences.edit().putInt(KEY_MAIN_STUDY_STATUS, status).apply()
    }

    fun getMainStudyStatus(): Int {
        return sharedPreferences.getInt(
            KEY_MAIN_STUDY_STATUS,
            MainStudyStatusType.NO_START_YET.typeCode
        )
    }

    fun setShowWordNoticeStatus(status: Int) {
        sharedPreferences.edit().putInt(KEY_RECITE_WORD_NOTICE, status).apply()
    }

    fun getShowWordNoticeStatus(): Int {
        return sharedPreferences.getInt(
            KEY_RECITE_WORD_NOTICE,
            WordNoticeStatusType.NEVER_SHOW.typeCode
        )
    }

    fun setNeedChooseSchool(need: Boolean) {
        // The key is getUserId() joined with "need_school", so each user id has its own flag;
        // unset reads as false.
        sharedPreferences.edit().putBoolean(UserInfoManager.getUserId() + KEY_NEED_SCHOOL, need).apply()
    }

    fun getNeedChooseSchool(): Boolean {
        return sharedPreferences.getBoolean(UserInfoManager.getUserId()+KEY_NEED_SCHOOL, false)
    }

    /**
     * 当前学校年级
     */
    fun setCurrGrade(grade:Int){
        sharedPreferences.edit().putInt(KEY_CURR_GRADE,grade).apply()
    }

    fun getCurrGrade():Int{
        // Returns 0 when no grade has been saved.
        return sharedPreferences.getInt(KEY_CURR_GRADE, 0)

    }
}
