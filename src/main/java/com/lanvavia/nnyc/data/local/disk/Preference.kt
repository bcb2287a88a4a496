/*
 * Keeps the app's local settings in one private SharedPreferences file, opened on first use and
 * named by the app config flag. Typed properties and functions all go through setObject and
 * getObject, which pick the matching SharedPreferences call from the runtime type of the value or
 * default. Login data is linked: the bind-mobile flag is keyed by the current token, so the token
 * must be read before it is removed. The guide state is stored as a JSON string and rebuilt with
 * Gson.
 */
package com.lanvavia.nnyc.data.local.disk

import android.content.Context
import android.content.SharedPreferences
import com.lanvavia.nnyc.common.appConfig
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.result.data.CacheGuide
import com.lanvavia.nnyc.manager.UserInfoManager
import com.google.gson.Gson
import java.util.Calendar

/**
 * Describe: 持久化操作
 */
object Preference {

    /**
     * Uses apply, so the removal is written in the background, while setObject writes with a
     * blocking commit.
     */
    fun remove(key: String) = instance.edit().remove(key).apply()

    private val instance: SharedPreferences by lazy {
        appContext.getSharedPreferences(appConfig.appFlag, Context.MODE_PRIVATE)
    }
    private const val TOKEN = "token"
    private const val BIND_MOBILE = "bind_mobile"
    private const val GUIDANCE_STATUS = "guidanceStatus"
    private const val PUNCH_GUIDE = "punch_guide"
    private const val NEW_VERSION_PROMPT = "new_version_prompt"

    private const val USER_MOBILE = "userMobile"
    private const val APP_VERSION_CODE = "app_version_code"

    private const val HOST_URL = "hostUrl"
    private const val DEFAULT_VOICE = "defaultVoice"

    private const val REGISTRATION_ID = "registrationId"
    private const val IS_SHOW_READ_AFTER_GUIDE = "is_show_read_after_guide"//课后读新手流程是否显示过
    private const val IS_SHOW_REIVEW_PLAN_GUIDE = "is_show_review_plan_guide"//复习计划弹窗指引是否显示过

    //新手指引是否显示过
    private const val MAIN_BOOK_GUIDE = "main_title_guide"
    private const val MAIN_CHANGE_PLAN_GUIDE = "main_change_plan_guide"
    private const val WORD_BOOK_BUTTONS_GUIDE = "main_word_note_guide"
    private const val WORD_BOOK_CALENDAR_GUIDE = "main_word_note_calendar"

    //提醒状态
    private const val REMIND_STATUS = "remind_status"
    private const val REMIND_TIME = "remind_time"
    private const val REMIND_DEF_HOUR = 20
    private const val REMIND_DEF_MINUTE = 0

    /**
     * A null obj writes nothing and returns false. A value of any other type than the five listed
     * still gets a commit with no change, and that commit's result is returned.
     */
    private fun setObject(key: String, obj: Any?): Boolean {

        if (obj != null) {
            val editor = instance.edit()
            when (obj) {
                is String -> editor.putString(key, obj)
                is Int -> editor.putInt(key, obj)
                is Boolean -> editor.putBoolean(key, obj)
                is Float -> editor.putFloat(key, obj)
                is Long -> editor.putLong(key, obj)

            }
            return editor.commit()
        }
        return false
    }


    /**
     * The default's type picks the getter, so each key must always be read and written with one
     * type. Reading a key stored as another type makes SharedPreferences throw ClassCastException.
     * A default of another type returns null.
     */
    private fun getObject(key: String, defaultObject: Any?): Any? {
        return when (defaultObject) {
            is String -> instance.getString(key, defaultObject)
            is Int -> instance.getInt(key, defaultObject)
            is Boolean -> instance.getBoolean(key, defaultObject)
            is Float -> instance.getFloat(key, defaultObject)
            is Long -> instance.getLong(key,defaultObject)
            else -> null
        }
    }


    /**
     * Passing null writes nothing, so the earlier number stays saved.
     */
    fun saveMobile(mobile: String?) {
        setObject(USER_MOBILE, mobile)
    }

    val saveMobile: String?
        get() = getObject(USER_MOBILE, "") as String?

    var appVersionCode: Long
        get() = getObject(APP_VERSION_CODE, 0L) as Long
        set(versionCode) {
            setObject(APP_VERSION_CODE, versionCode)
        }

    var isShowReadAfterGuide:Boolean
        get() = getObject(IS_SHOW_READ_AFTER_GUIDE,false) as Boolean
        set(value) {
            setObject(IS_SHOW_READ_AFTER_GUIDE, value)
        }

    var isShowReivewPlanGuide:Boolean
        get() = getObject(IS_SHOW_REIVEW_PLAN_GUIDE,false) as Boolean
        set(value) {
            setObject(IS_SHOW_REIVEW_PLAN_GUIDE, value)
        }

    var hostUrl: String
        get() = getObject(HOST_URL, "http://api-test.example") as String
        set(value) {
            setObject(HOST_URL, value)
        }


    /**
     * 是否默认声音
     */
    var voice: Boolean
        get() = getObject(DEFAULT_VOICE, true) as Boolean
        set(value) {
            setObject(DEFAULT_VOICE, value)
        }

    /**
     * 是否显示新版本弹窗
     */
    var newVersionPrompt: Boolean
        get() = getObject(NEW_VERSION_PROMPT, false) as Boolean
        set(value) {
            setObject(NEW_VERSION_PROMPT, value)
        }

    val token: String
        get() = getObject(TOKEN, "") as String

    /**
     * Id of the logged-in user, "" when nobody is logged in.
     */
    val userId: String?
        get() = UserInfoManager.getUserId()


    /**
     * The key is the flag name with the current token appended, so each login token has its own
     * flag.
     */
    val bindMobile: Boolean
        get() = getObject(BIND_MOBILE + token, false) as Boolean

    /**
     * 是否提示过APP 更新
     */
    fun setShowVersionUpdate(version: String, isShowDialog: Boolean) {
        setObject(version, isShowDialog)
    }

    fun isShowVersionUpdate(version: String): Boolean {
        return getObject(version, false) as Boolean
    }

    fun removeOldLogin() {
        // Must run before the token is removed, because the bind-mobile key is built from the
        // stored token.
        remove(BIND_MOBILE + token)
        remove(TOKEN)
    }


    var mainBookGuideShowed: Boolean
        get() = getObject(MAIN_BOOK_GUIDE, false) as Boolean
        set(value) {
            setObject(MAIN_BOOK_GUIDE, value)
        }

    var mainChangPlanGuideShowed: Boolean
        get() = getObject(MAIN_CHANGE_PLAN_GUIDE, false) as Boolean
        set(value) {
            setObject(MAIN_CHANGE_PLAN_GUIDE, value)
        }

    var wordBookButtonsGuideShowed: Boolean
        get() = getObject(WORD_BOOK_BUTTONS_GUIDE, false) as Boolean
        set(value) {
            setObject(WORD_BOOK_BUTTONS_GUIDE, value)
        }

    var wordBookCalendarGuideShowed: Boolean
        get() = getObject(WORD_BOOK_CALENDAR_GUIDE, false) as Boolean
        set(value) {
            setObject(WORD_BOOK_CALENDAR_GUIDE, value)
        }

    var remindStatus: Boolean
        get() = getObject(REMIND_STATUS, false) as Boolean
        set(value) {
            setObject(REMIND_STATUS, value)
        }

    var remindTime: Long
        get() {
            //默认晚上八点
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, REMIND_DEF_HOUR);
            calendar.set(Calendar.MINUTE, REMIND_DEF_MINUTE)
            return getObject(REMIND_TIME, calendar.timeInMillis) as Long
        }
        set(value) {
            setObject(REMIND_TIME, value)
        }



    /**
     * A null guide is ignored. Otherwise the JSON form replaces the stored string.
     */
    fun setGuide(grade: CacheGuide?) {
        grade?.let {
            val gson = Gson().toJson(it)
            setObject(GUIDANCE_STATUS, gson)
        }
    }

    /**
     * Stores an empty string, so the next getGuide call finds no parsable JSON and saves the
     * default again.
     */
    fun clearGuide() {
        setObject(GUIDANCE_STATUS, "")
    }

    //没有缓存时保存并返回默认值
    fun getGuide(): CacheGuide {
        val string = getObject(GUIDANCE_STATUS, "") as String
        // Gson returns null for an empty string, which is the case when nothing has been saved or
        // after clearGuide.
        val cacheGuide = Gson().fromJson(string, CacheGuide::class.java)
        // The default CacheGuide(0, "", "") is written back before it is returned, so later reads
        // parse it from storage.
        return cacheGuide ?: CacheGuide(0,"","").also {
            setGuide(it)
        }

    }

    var punchGuide: Boolean
        get() = getObject(PUNCH_GUIDE, false) as Boolean
        set(value) {
            setObject(PUNCH_GUIDE, value)
        }





}
