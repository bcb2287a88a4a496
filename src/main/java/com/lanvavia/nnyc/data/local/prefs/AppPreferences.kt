package com.lanvavia.nnyc.data.local.prefs

import com.google.gson.Gson
import com.lanvavia.nnyc.helper.StudyHelper

/**
 * Per-book home screen state of the older main screen: the sign-in date per book and the custom
 * word guide, kept in [LocalSettings]' file.
 */
object AppPreferences {

    private const val KEY_SIGN_DATE = "sign_date_"
    private const val KEY_CUSTOM_WORD_GUIDE = "custom_word_guide"

    private val prefs get() = LocalSettings.prefs

    /** Id of the book the user studies now, "" when none is chosen. */
    fun getBookId(): String = StudyHelper.getStudyBookId()?.toString() ?: ""

    fun getSignDate(bookId: String): String? = prefs.getString(KEY_SIGN_DATE + bookId, null)

    fun saveSignDate(bookId: String, date: String) {
        prefs.edit().putString(KEY_SIGN_DATE + bookId, date).apply()
    }

    fun getCustomWordGuide(): CustomWordGuide {
        val json = prefs.getString(KEY_CUSTOM_WORD_GUIDE, null) ?: return CustomWordGuide()
        return try {
            Gson().fromJson(json, CustomWordGuide::class.java) ?: CustomWordGuide()
        } catch (e: Exception) {
            CustomWordGuide()
        }
    }

    fun saveCustomWordGuide(guide: CustomWordGuide) {
        prefs.edit().putString(KEY_CUSTOM_WORD_GUIDE, Gson().toJson(guide)).apply()
    }

    /** state: how far the custom word guide went; info: the text it shows. */
    data class CustomWordGuide(var state: Int = 0, var info: String = "")
}
