package com.lanvavia.nnyc.module.study.fragment

import android.graphics.drawable.AnimationDrawable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.StudyActivityCallback
import com.lanvavia.nnyc.utils.AudioController
import com.lanvavia.nnyc.utils.track.StudyTracker
import java.io.File

/*
 * What the older question pages (fragment/{choose,spell,etyma,spoke}) read from the question that
 * StudyFragmentFactory gave them: the question itself, the directory entry of its word, its audio,
 * and the study activity (StudyActivityCallback) that plays the audio and takes the answers.
 */

/** The question of the page (argument ARG_QUESTION). */
fun BaseStudyWordFragment.currentQuestion(): StudyQuestionListData.QuestionsData? =
        arguments?.getSerializable(BaseStudyWordFragment.ARG_QUESTION) as? StudyQuestionListData.QuestionsData

fun BaseStudyWordFragment.getQuestionData(): StudyQuestionListData.QuestionsData? = currentQuestion()

fun BaseStudyWordFragment.getCurrentQuestion(): StudyQuestionListData.QuestionsData? = currentQuestion()

/** The directory entries of the question's words (argument ARG_WORDS, JSON). */
fun BaseStudyWordFragment.questionWords(): List<WordsDirectoryData> {
    val json = arguments?.getString(BaseStudyWordFragment.ARG_WORDS) ?: return emptyList()
    return Gson().fromJson<List<WordsDirectoryData>>(json, object : TypeToken<List<WordsDirectoryData>>() {}.type) ?: emptyList()
}

/** The directory entry of the question's word; the first entry when none has its id. */
fun BaseStudyWordFragment.getWordsDirectory(): WordsDirectoryData? {
    val words = questionWords()
    val wordId = currentQuestion()?.wordId
    return words.firstOrNull { it.wordId == wordId } ?: words.firstOrNull()
}

val BaseStudyWordFragment.wordsDirectoryData: WordsDirectoryData?
    get() = getWordsDirectory()

fun BaseStudyWordFragment.currentWord(): WordsDirectoryData? = getWordsDirectory()

fun BaseStudyWordFragment.getAnswerData(): WordsDirectoryData? = getWordsDirectory()

// The directory fields under the names the pages use: the example sentence (eng, the word marked
// with <font>) and its translation (chs), the meaning (paraphrase) and the picture (image).
val WordsDirectoryData.text: String?
    get() = eng

val WordsDirectoryData.sentence: String?
    get() = eng

val WordsDirectoryData.translation: String?
    get() = chs

val WordsDirectoryData.sentenceTranslation: String?
    get() = chs

val WordsDirectoryData.imagePath: String?
    get() = image

val WordsDirectoryData.interpret: String?
    get() = paraphrase

val WordsDirectoryData.meaning: String?
    get() = paraphrase

// The word's other meanings, shown after its meaning on the spoken page.
val WordsDirectoryData.tyMeaning: String?
    get() = meanings

val WordsDirectoryData.wordBankId: String?
    get() = wordId

val WordsDirectoryData.phonogram: String?
    get() = StudyHelper.chooseVoice(ukPhone, usPhone)

/** The phonetic symbol of the word, British or American as the user prefers. */
fun BaseStudyWordFragment.getPhonogram(data: WordsDirectoryData): String? = data.phonogram

fun BaseStudyWordFragment.symbolText(data: WordsDirectoryData): String? = data.phonogram

/** Part of speech and meaning shown under an etyma spelling. */
fun BaseStudyWordFragment.getTipsText(data: WordsDirectoryData): String =
        listOfNotNull(data.wordProperty, data.paraphrase).joinToString(" ")

/** The word's audio file (British or American as the user prefers). */
fun BaseStudyWordFragment.getAudioUrl(): String? =
        getWordsDirectory()?.let { StudyHelper.chooseVoice(it.ukVoice, it.usVoice) }

fun BaseStudyWordFragment.getTargetWord(): String? = getAudioUrl()

fun BaseStudyWordFragment.wordReadPath(): String? = getAudioUrl()

/** The study activity (older flow) the page is shown in; spoken pages reach its spokenModel(). */
fun BaseStudyWordFragment.studyViewModel(): BaseStudyWordActivity? = activity as? BaseStudyWordActivity

/** The study activity the page is shown in. */
fun BaseStudyWordFragment.studyCallback(): StudyActivityCallback? = activity as? StudyActivityCallback

/**
 * Plays file: a path as it is when it exists, else the book's downloaded copy
 * (cache root/bookId/file), else file as a url.
 */
fun BaseStudyWordFragment.playAudio(bookId: String, file: String, callback: AudioController.AnimationCallback?) {
    val cached = File("${CacheDirectory.rootPath()}${File.separator}$bookId${File.separator}$file")
    val source = when {
        File(file).exists() -> file
        cached.exists() -> cached.path
        else -> file
    }
    studyCallback()?.keyboardHelper?.play(source, callback)
}

fun BaseStudyWordFragment.playAudioFile(bookId: String, file: String, callback: AudioController.AnimationCallback?) =
        playAudio(bookId, file, callback)

/** Plays the word of the question; onEnd runs when it has played. */
fun BaseStudyWordFragment.playWord(onEnd: () -> Unit) {
    val bookId = currentQuestion()?.bookId ?: return
    val audio = getAudioUrl() ?: return
    playAudio(bookId, audio, object : AudioController.AnimationCallback() {
        override fun onPlayEnd() {
            onEnd()
        }
    })
}

/** The study mode the user chose (LocalSettings); null when none is set. */
fun BaseStudyWordFragment.getStudyMode(): StudyMode? = LocalSettings.BookConfig.getStudyMode()?.let { StudyMode(it) }

class StudyMode(val mode: String) {

    /** The alternate (flip) mode: spelling pages offer to show the answer after a while. */
    fun isFlipMode(): Boolean = mode == LocalSettings.BookConfig.STUDY_MODE_ALTERNATE
}

@get:JvmName("eventTrackerOf")
val BaseStudyWordFragment.eventTracker: StudyTracker
    get() = StudyTracker.instance

fun BaseStudyWordFragment.getEventTracker(): StudyTracker = StudyTracker.instance

fun BaseStudyWordFragment.tracker(): StudyTracker = StudyTracker.instance

fun BaseStudyWordFragment.getUserId(): String = UserInfoManager.getUserId()

/** Runs a button's frame animation while its audio plays, back on the first frame after. */
open class AudioAnimationCallback(private val drawable: AnimationDrawable?) : AudioController.AnimationCallback() {

    override fun onPlayStart() {
        drawable?.start()
    }

    override fun onPlayEnd() {
        drawable?.let {
            it.selectDrawable(0)
            it.stop()
        }
    }
}
