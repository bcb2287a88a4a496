package com.lanvavia.nnyc.data.local.prefs

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.google.gson.Gson
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.manager.UserInfoManager

/**
 * Settings of the older screens, kept in the "local_settings" preferences file. The user id and token
 * come from the logged-in user ([UserInfoManager]); the UK/US pronunciation choice is [Preference.voice].
 */
object LocalSettings {

    /** Java callers reach the object as `LocalSettings.instance`. */
    @JvmField
    val instance: LocalSettings = this

    private const val FILE_NAME = "local_settings"
    private const val KEY_FIRST_LAUNCH = "first_launch"
    private const val KEY_DISPLAY_CONFIG = "display_config"
    private const val KEY_CURRENT_BOOK = "current_book"

    internal val prefs: SharedPreferences by lazy {
        appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    private val gson = Gson()

    /** Id of the logged-in user, "" when nobody is logged in. */
    val userId: String
        get() = UserInfoManager.getUserId()

    fun getToken(): String = UserInfoManager.token() ?: ""

    fun isFirstLaunch(): Boolean = prefs.getBoolean(KEY_FIRST_LAUNCH, true)

    fun setFirstLaunch(firstLaunch: Boolean) {
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply()
    }

    /** True when the user chose the UK pronunciation. */
    fun isUk(): Boolean = Preference.voice

    fun getDisplayConfig(): DisplayConfig = read(KEY_DISPLAY_CONFIG, DisplayConfig::class.java) ?: DisplayConfig()

    fun saveDisplayConfig(config: DisplayConfig) = write(KEY_DISPLAY_CONFIG, config)

    /** The word list the user studies now; empty fields when none was saved. */
    fun getCurrentBook(): CurrentBook = read(KEY_CURRENT_BOOK, CurrentBook::class.java) ?: CurrentBook()

    fun saveCurrentBook(book: CurrentBook) = write(KEY_CURRENT_BOOK, book)

    private fun <T> read(key: String, clazz: Class<T>): T? {
        val json = prefs.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    private fun write(key: String, value: Any) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    /** Which tips were shown: displaySelectedWordTips 2 means the selected-word tip was dismissed. */
    data class DisplayConfig(var displaySelectedWordTips: Int = 0)

    data class CurrentBook(var id: String? = null, var name: String? = null)

    /** The settings written at the end of a study: type is the kind of study last finished. */
    data class StudySettings(var type: Int = 0)

    /**
     * Book and study settings: device id, pronunciation, guide flags, study mode and the last
     * binding result. Everything is kept in the same preferences file as [LocalSettings].
     */
    object BookConfig {

        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_WARN_SPELL_PROMPT = "warn_spell_prompt"
        private const val KEY_WORD_GUIDE_SHOWN = "word_guide_shown"
        private const val KEY_GUIDE_SHOWN = "custom_word_guide_shown"
        private const val KEY_STUDY_SETTINGS = "study_settings"
        private const val KEY_BIND_RESULT = "bind_result"
        private const val KEY_CONFIG = "config"
        private const val KEY_STUDY_MODE = "study_mode"
        private const val KEY_ENGLISH = "english"

        /** Study mode in which the alternate question and answer are shown first. */
        const val STUDY_MODE_ALTERNATE = "alternate"

        private val prefs: SharedPreferences
            get() = LocalSettings.prefs

        /** Token of the logged-in user, "" when nobody is logged in. */
        @JvmStatic
        val token: String
            get() = LocalSettings.getToken()

        /** A stable id of this installation (the Android id, or a random one when there is none). */
        @JvmStatic
        val deviceId: String
            get() {
                val saved = prefs.getString(KEY_DEVICE_ID, null)
                if (!saved.isNullOrEmpty()) return saved
                val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
                val id = if (androidId.isNullOrEmpty()) java.util.UUID.randomUUID().toString() else androidId
                prefs.edit().putString(KEY_DEVICE_ID, id).apply()
                return id
            }

        /** Opens the settings file early, so later reads do not wait for it. */
        @JvmStatic
        fun init(context: Context) {
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getUserId(): String = LocalSettings.userId

        @JvmStatic
        fun isUkPronunciation(): Boolean = LocalSettings.isUk()

        @JvmStatic
        fun isWarnSpellPrompt(): Boolean = prefs.getBoolean(KEY_WARN_SPELL_PROMPT, false)

        @JvmStatic
        fun setWarnSpellPrompt(warned: Boolean) {
            prefs.edit().putBoolean(KEY_WARN_SPELL_PROMPT, warned).apply()
        }

        @JvmStatic
        fun isWordGuideShown(): Boolean = prefs.getBoolean(KEY_WORD_GUIDE_SHOWN, false)

        @JvmStatic
        fun setWordGuideShown(shown: Boolean) {
            prefs.edit().putBoolean(KEY_WORD_GUIDE_SHOWN, shown).apply()
        }

        @JvmStatic
        fun isGuideShown(): Boolean = prefs.getBoolean(KEY_GUIDE_SHOWN, false)

        @JvmStatic
        fun setGuideShown(shown: Boolean) {
            prefs.edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply()
        }

        /** The saved study settings, or new defaults when none were saved. */
        @JvmStatic
        fun newSettings(): StudySettings = LocalSettings.read(KEY_STUDY_SETTINGS, StudySettings::class.java) ?: StudySettings()

        @JvmStatic
        fun save(settings: StudySettings) = LocalSettings.write(KEY_STUDY_SETTINGS, settings)

        @JvmStatic
        fun saveBindResult(result: String) {
            prefs.edit().putString(KEY_BIND_RESULT, result).apply()
        }

        @JvmStatic
        fun saveConfig(config: String) {
            prefs.edit().putString(KEY_CONFIG, config).apply()
        }

        @JvmStatic
        fun getStudyMode(): String? = prefs.getString(KEY_STUDY_MODE, null)

        @JvmStatic
        fun isAlternateMode(): Boolean = getStudyMode() == STUDY_MODE_ALTERNATE

        /** True when the book's resources are read in English (the default). */
        @JvmStatic
        fun isEnglish(): Boolean = prefs.getBoolean(KEY_ENGLISH, true)
    }
}
