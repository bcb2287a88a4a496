/*
 * Builds each event's attributes from name and value pairs and sends them to GrowingIO under a
 * fixed event name. The study_* methods serve the study pages, and the word_info_* methods serve
 * the word info pages, which pass a page name such as pageName. A collect state is sent as 1 or 0.
 * The companion holds the page-name and type constants and one shared instance that is created on
 * first use.
 */
package com.lanvavia.nnyc.utils.track

import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONObject

/**
 * GrowingIO events of the older study pages: word collect, question error report and the spoken
 * exercise actions. Every event carries the study id and the question it belongs to.
 */
class StudyTracker {

    companion object {
        private const val PAGE_CHOOSE = "选择题"
        private const val PAGE_SPELL = "拼写题"
        private const val TYPE_SPOKEN = "spoken"

        /**
         * Created on first access; lazy's default mode synchronizes that creation, so every thread
         * gets the same tracker.
         */
        val instance: StudyTracker by lazy { StudyTracker() }

        /** Page name of the word info pages. */
        const val pageName = "单词详情"

        /**
         * 选择题页面的标题
         */
        fun pageTitle(): String = PAGE_CHOOSE

        /**
         * 口语练习的打点类型
         */
        fun spokenTrackType(): String = TYPE_SPOKEN
    }

    /**
     * 拼写题页面的标题
     */
    fun spellTitle(): String = PAGE_SPELL

    fun trackWordCollect(studyId: Any?, isCollect: Boolean, wordId: String?, questionId: Any?) {
        // The collect flag is sent as 1 for true and 0 for false.
        track("study_word_collect", json("study_id" to studyId, "collect" to if (isCollect) 1 else 0, "word_id" to wordId, "question_id" to questionId))
    }

    fun trackQuestionError(studyId: Any?, wordId: String?, questionId: Any?) {
        track("study_question_error", json("study_id" to studyId, "word_id" to wordId, "question_id" to questionId))
    }

    /**
     * type is passed through as given, for example the value of spokenTrackType().
     */
    fun trackPlayWord(type: String?, wordId: String?, questionId: Any?) {
        track("study_play_word", json("type" to type, "word_id" to wordId, "question_id" to questionId))
    }

    fun trackAudioPlay(page: String?, wordId: String?, questionId: Any?) {
        track("study_audio_play", json("page" to page, "word_id" to wordId, "question_id" to questionId))
    }

    fun trackVoicePlay(userId: String?, wordId: String?, questionId: Any?) {
        track("study_voice_play", json("user_id" to userId, "word_id" to wordId, "question_id" to questionId))
    }

    /**
     * The three recording events carry only the question id.
     */
    fun trackRecordFinish(questionId: Any?) {
        track("study_record_finish", json("question_id" to questionId))
    }

    fun trackReRecord(questionId: Any?) {
        track("study_re_record", json("question_id" to questionId))
    }

    fun trackPlayRecord(questionId: Any?) {
        track("study_play_record", json("question_id" to questionId))
    }

    /** Word collect, error report and describe taps on the word info pages, keyed by page name. */
    fun trackCollect(page: String?, isCollect: Boolean, wordId: String?, questionId: Any?) {
        // Uses the same collect flag as trackWordCollect, but keyed by page name instead of study
        // id.
        track("word_info_collect", json("page" to page, "collect" to if (isCollect) 1 else 0, "word_id" to wordId, "question_id" to questionId))
    }

    fun trackError(page: String?, wordId: String?, questionId: Any?) {
        track("word_info_error", json("page" to page, "word_id" to wordId, "question_id" to questionId))
    }

    fun trackWordDescribe(page: String?, wordId: String?, questionId: Any?) {
        track("word_info_describe", json("page" to page, "word_id" to wordId, "question_id" to questionId))
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so a null id or page is
     * left out of the event rather than sent empty.
     */
    private fun json(vararg pairs: Pair<String, Any?>) = JSONObject().apply { pairs.forEach { put(it.first, it.second) } }

    /**
     * Every public method ends here, and each one sends its event id together with its attributes
     * as one GrowingIO custom event.
     */
    private fun track(eventId: String, variable: JSONObject) {
        GrowingIO.getInstance().track(eventId, variable)
    }
}
