/*
 * Shows the detail screen for one word, taking the word id, book id and study flag from the
 * launching intent. initData registers LiveData observers on WordViewModel and FeedBackViewModel
 * and then starts the word and collect-list loads. When the word data arrives, bindWordData fills
 * the views, hides empty sections, wires one shared click listener and plays the word audio right
 * away. Audio goes through an AudioController that exists only after the first bind, and
 * AnimationPlayer runs a speaker button's frame animation while a clip plays. The error-report
 * dialog takes a screenshot and submits it with the chosen category as feedback.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.WordCollectListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.usercenter.FeedBackActivity
import com.lanvavia.nnyc.module.viewmodel.FeedBackViewModel
import com.lanvavia.nnyc.module.viewmodel.WordViewModel
import com.lanvavia.nnyc.utils.AudioController
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.QuestionErrorDialog
import com.lanvavia.nnyc.widget.ScreenShotDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.garrevik.framework.imageloader.ImageLoaders
import com.renrilin.util.ActivityUtils
import com.renrilin.util.FileUtils
import java.io.File

class WordInfoActivity : BaseActivity() {
    /**
     * Required intent extras; an empty value shows a data-format toast and closes the screen in
     * initData.
     */
    private lateinit var wordId: String
    private lateinit var bookId: String
    /**
     * Read in initData before initAnimations, where it picks the label for the continue text.
     */
    private var isStudy: Boolean = false
    private lateinit var wordViewModel: WordViewModel
    private lateinit var audioController: AudioController
    private lateinit var wordAnimation: AnimationDrawable
    private lateinit var exampleAnimation: AnimationDrawable
    private lateinit var feedBackViewModel: FeedBackViewModel
    /**
     * Publicly readable but set only here, so showQuestionErrorDialog can avoid opening a second
     * dialog while one is showing.
     */
    var questionErrorDialog: QuestionErrorDialog? = null
        private set
    /**
     * Screenshot path captured when the error dialog opens and attached as a file when the report
     * is submitted.
     */
    private var shotPath: String? = null
    /**
     * Passed to FeedBackActivity under the "iamegpath" extra when the screenshot dialog layout is
     * clicked.
     */
    var imagePath: String? = null
        private set
    private var screenShotDialog: ScreenShotDialog? = null
    private var handler: Handler = Handler()
    private val delayMillis = 5 * 1000L
    /**
     * Extra keys read in initData; whatever starts this activity must put its extras under these
     * same strings.
     */
    private val isStudyKey: String
        get() = "is_study"

    private val bookIdKey: String
        get() = "book_id"

    private val wordIdKey: String
        get() = "word_id"

    /**
     * Plays the example sentence audio from a local path (needDownloadCheck true, so fromFile is
     * used) and animates the example button's own drawable, not the word button's.
     */
    private class AudioClickListener(private val path: String, private val activity: WordInfoActivity) : View.OnClickListener {

        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
            activity.playAudio(
                path,
                true,
                activity.AnimationPlayer(activity.exampleAnimation)
            )
        }

    }

    /**
     * Links AudioController playback callbacks to one speaker button's frame animation.
     */
    inner class AnimationPlayer(private val animation: AnimationDrawable) : AudioController.AnimationCallback() {

        override fun start() {
            animation.start()
        }

        override fun stop() {
            super.stop()
            // Returns to the first frame before stopping so the button shows its idle image, not
            // whatever frame was current when playback ended.
            animation.selectDrawable(0)
            animation.stop()
        }

    }


    private var pendingText = ""

    /**
     * initData must run before initAnimations because the continue label depends on the isStudy
     * flag that initData reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_wordsdescribe)
        initData()
        initAnimations()
    }


    /**
     * Builds two separate drawable objects from the same resource, one per speaker button, so the
     * word and example animations start and stop independently.
     */
    private fun initAnimations() {
        wordAnimation = resources.getDrawable(R.drawable.animation_audio) as AnimationDrawable
        exampleAnimation = resources.getDrawable(R.drawable.animation_audio) as AnimationDrawable
        val exampleLayout = findViewById<View>(R.id.describeExampleLayout)
        val spearExample = exampleLayout.findViewById<Button>(R.id.spearExampleDescribeButton)
        spearExample.setBackgroundDrawable(exampleAnimation)

        val spearWord = findViewById<Button>(R.id.spearWordDescribeButton)
        spearWord.setBackgroundDrawable(wordAnimation)

        // Study mode shows a continue-studying label, otherwise a return label; both views simply
        // finish the activity when clicked.
        if (isStudy) {
            (findViewById<View>(R.id.describeContinueTextView) as TextView).setText(R.string.continueStudy)
        } else {
            (findViewById<View>(R.id.describeContinueTextView) as TextView).setText(R.string.wordsBookDesReturnText)
        }

    }

    private fun initData() {
        wordId = intent.getStringExtra(wordIdKey)
        bookId = intent.getStringExtra(bookIdKey)
        isStudy = intent.getBooleanExtra(isStudyKey, false)
        // finish() only schedules the close, so the observers below are still registered and the
        // loads still start after the toast.
        if (TextUtils.isEmpty(wordId)) {
            ToastUtils.show(R.string.dataFormatError)
            finish()
        } else {
            if (TextUtils.isEmpty(bookId)) {
                ToastUtils.show(R.string.dataFormatError)
                finish()
            }
        }
        // Observers use this activity as lifecycle owner, so they receive values only while it is
        // active and are removed when it is destroyed.
        wordViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)
        wordViewModel.wordDirectory.observe(this, object : Observer<WordsDirectoryData> {
            override fun onChanged(data: WordsDirectoryData?) {
                handleWords(data)
            }

            private fun handleWords(data: WordsDirectoryData?) {
                // A null word result is ignored and the screen stays unbound; nothing else reports
                // it here.
                if (data != null) {
                    bindWordData(data)
                }
            }
        })

        wordViewModel.collectStatus.observe(this, object : Observer<Boolean> {
            override fun onChanged(collect: Boolean?) {
                handleCollect(collect)
            }

            private fun handleCollect(collect: Boolean?) {
                // A null result is shown as a network error; true or false reports whether the
                // word is now collected.
                if (collect == null) {
                    ToastUtils.show(getString(R.string.errorNetWork))
                } else {
                    if (collect) {
                        ToastUtils.show(getString(R.string.wordCollect))
                    } else {
                        ToastUtils.show(getString(R.string.wordCollectCancel))
                    }
                }

            }
        })

        wordViewModel.collectList.observe(this, object : Observer<List<WordCollectListData.WordCollectData>> {
            override fun onChanged(data: List<WordCollectListData.WordCollectData>?) {
                handleCollectList(data)
            }

            // Checks the collect box if the current word appears in the user's collect list and
            // stops at the first match; it never unchecks the box.
            private fun handleCollectList(data: List<WordCollectListData.WordCollectData>?) {
                if (data != null) {
                    for (collectData in data) {
                        if (collectData.wordId == wordId) {
                            (findViewById<View>(R.id.describeWordCollectButton) as CheckBox).isChecked = true
                            break
                        }
                    }
                }
            }
        })

        feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel::class.java)
        feedBackViewModel.sendSuccess.observe(this, object : Observer<Boolean?> {
            override fun onChanged(data: Boolean?) {
                handleResult(data)
            }

            private fun handleResult(data: Boolean?) {
                // A success toast appears only for true; false produces no message here.
                if (data!!) {
                    ToastUtils.show(resources.getString(R.string.putInSuccess))

                }
            }
        })

        // Server error text is shown as a toast unchanged.
        feedBackViewModel.errorMessage.observe(this, WordStatusObserver)


        // Both loads start only after every observer is in place, so their results reach the
        // handlers above.
        wordViewModel.getWordCollectList()
        wordViewModel.loadWordDirectory(wordId)
    }

    /**
     * A null path does nothing. needDownloadCheck true treats the path as a local file, false as a
     * URL; for example a cached clip under the audio cache dir goes to fromFile, while resourceUrl
     * plus the relative path goes to fromUrl.
     */
    private fun playAudio(path: String?, needDownloadCheck: Boolean, animationCallback: AudioController.AnimationCallback?) {
        if (path == null) {
            return
        } else {
            if (needDownloadCheck) {
                audioController.play(audioController.fromFile(path), animationCallback)
            } else {
                audioController.play(audioController.fromUrl(path), animationCallback)
            }
        }
    }

    private fun bindWordData(data: WordsDirectoryData) {
        // A new controller is created on every bind; onDestroy releases whichever one is current.
        audioController = AudioController(this)

        //设置单词基础信息
        var textView = findViewById<View>(R.id.wordDescribeTextView) as TextView
        textView.text = data.word

        textView = findViewById<View>(R.id.phonogramDescribeTextView) as TextView
        // The phonogram follows the same UK/US setting that getWordText uses for the audio path.
        textView.text = getPhonogramText(data)

        textView = findViewById<View>(R.id.tipDescribeTextView) as TextView
        textView.text = data.partOfSpeech + "  " + data.meaning

        //示例信息
        val sAudio = data.exampleAudio

        // Sentence and translation are joined with a line break tag and parsed by Html.fromHtml,
        // so the translation appears on its own line under the sentence.
        val translationText = "${data.exampleSentence}<br />${data.exampleTranslation}"

        val exampleLayout = findViewById<View>(R.id.describeExampleLayout)
        textView = exampleLayout.findViewById<View>(R.id.describeItemContentTextView) as TextView
        textView.text = Html.fromHtml(translationText)

        //按内容显示或隐藏相关单词信息
        val affixLayout = findViewById<View>(R.id.describeAffixLayout)
        // Each optional section is hidden when its text is null or empty, so no empty title
        // appears for a word without that data.
        affixLayout.visibility = if (TextUtils.isEmpty(data.affix)) View.GONE else View.VISIBLE

        val commonLayout = findViewById<View>(R.id.describeCommonLayout)
        commonLayout.visibility = if (TextUtils.isEmpty(data.commonUsage)) View.GONE else View.VISIBLE

        val deformLayout = findViewById<View>(R.id.describeDeformLayout)
        deformLayout.visibility = if (TextUtils.isEmpty(data.deform)) View.GONE else View.VISIBLE

        val synonymsLayout = findViewById<View>(R.id.describeSynonymsLayout)
        synonymsLayout.visibility = if (TextUtils.isEmpty(data.synonyms)) View.GONE else View.VISIBLE

        textView = affixLayout.findViewById<View>(R.id.describeItemContentTextView) as TextView
        textView.text = data.affix

        textView = commonLayout.findViewById<View>(R.id.describeItemContentTextView) as TextView
        textView.text = data.commonUsage

        textView = deformLayout.findViewById<View>(R.id.describeItemContentTextView) as TextView
        textView.text = data.deform

        textView = synonymsLayout.findViewById<View>(R.id.describeItemContentTextView) as TextView
        textView.text = data.synonyms


        textView = exampleLayout.findViewById<View>(R.id.describeItemTitleTextView) as TextView
        textView.text = getString(R.string.questionErrorTranslate)

        textView = affixLayout.findViewById<View>(R.id.describeItemTitleTextView) as TextView
        textView.text = getString(R.string.wordAffix)

        textView = commonLayout.findViewById<View>(R.id.describeItemTitleTextView) as TextView
        textView.text = getString(R.string.wordCommon)

        textView = deformLayout.findViewById<View>(R.id.describeItemTitleTextView) as TextView
        textView.text = getString(R.string.wordDeform)

        // The example speaker button is shown only when the example audio is an existing local
        // file; a null path leaves the button as the layout defines it.
        if (sAudio != null) {
            if (FileUtils.isFileExists(sAudio)) {
                val button = exampleLayout.findViewById<Button>(R.id.spearExampleDescribeButton)
                button.visibility = View.VISIBLE
                button.setOnClickListener(AudioClickListener(sAudio, this))
            } else {
                val button = exampleLayout.findViewById<Button>(R.id.spearExampleDescribeButton)
                button.visibility = View.GONE
            }
        }


        findViewById<View>(R.id.describeContinueImageView).setOnClickListener(clickListener)
        findViewById<View>(R.id.describeContinueTextView).setOnClickListener(clickListener)
        // The tag carries the relative UK or US audio path read by the click handler; performClick
        // then plays the word once on bind, or hides the button when the path is empty.
        findViewById<View>(R.id.spearWordDescribeButton).setTag(getWordText(data))
        findViewById<View>(R.id.spearWordDescribeButton).setOnClickListener(clickListener)
        findViewById<View>(R.id.spearWordDescribeButton).performClick()

        findViewById<View>(R.id.describeWordCollectTextView).setOnClickListener(clickListener)
        findViewById<View>(R.id.describeWordCollectButton).setOnClickListener(clickListener)

        // The image URL is the configured resource base with the relative path appended directly,
        // so the base must end with its own separator; with no config or no base, no image loads.
        var cachePath: String? = data.image
        if (cachePath != null) {
            val baseUrl = ConfigManager.getInstance().getConfigData()?.config?.resourceUrl
            if (baseUrl != null) {
                cachePath = baseUrl + cachePath
                ImageLoaders.getLoader().load(findViewById<View>(R.id.wordDescribeImageView) as ImageView, cachePath, ImageOptions.defaultOptions())
            }
        }

    }

    /**
     * Returns the UK phonogram when UK pronunciation is set in the book settings, otherwise the US
     * one.
     */
    private fun getPhonogramText(data: WordsDirectoryData): String {
        return if (LocalSettings.BookConfig.isUkPronunciation()) {
            data.ukPhonogram
        } else {
            data.usPhonogram
        }


    }

    /**
     * Returns the relative audio path for the accent chosen in the book settings, later resolved
     * against the cache dir or the resource base.
     */
    private fun getWordText(data: WordsDirectoryData): String {
        return if (LocalSettings.BookConfig.isUkPronunciation()) {
            data.ukAudio
        } else {
            data.usAudio
        }

    }

    /**
     * One listener serves every clickable view, dispatching by view id.
     */
    private val clickListener = object : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
            if (v == null) {
                return
            } else {
                when (v.id) {
                    R.id.describeContinueImageView, R.id.describeContinueTextView -> {
                        finish()
                    }
                    R.id.describeWordCollectButton -> {
                        // The CheckBox has already flipped itself on click, so isChecked is the
                        // new desired state.
                        toggleCollect(findViewById<View>(R.id.describeWordCollectButton) as CheckBox)
                    }
                    R.id.describeWordCollectTextView -> {
                        val collectBox = findViewById<View>(R.id.describeWordCollectButton) as CheckBox
                        // The text label does not change the box by itself, so it is toggled by
                        // hand before the request so both paths send the same new state.
                        collectBox.toggle()
                        toggleCollect(collectBox)
                    }
                    R.id.spearWordDescribeButton -> {
                        val audioPath = v.tag as String
                        if (TextUtils.isEmpty(audioPath)) {
                            v.visibility = View.GONE
                        } else {
                            // 本地有缓存时播放本地文件，否则播放网络音频
                            val cacheAudio = CacheDirectory.getAudioCacheDir()!! + audioPath
                            val file = File(cacheAudio)
                            if (!file.exists()) {
                                val resourceUrl = ConfigManager.getInstance().getConfigData()?.config?.resourceUrl
                                var fullUrl = if (resourceUrl == null) null else resourceUrl + audioPath

                                playAudio(fullUrl, false, AnimationPlayer(wordAnimation))
                            } else {
                                playAudio(cacheAudio, true, AnimationPlayer(wordAnimation))
                            }
                        }
                    }
                    // Opens the error-report dialog, which captures a screenshot first.
                    R.id.errorDescribeButton -> {
                        showQuestionErrorDialog()
                    }
                    R.id.screenShotDialogLayout -> {
                        // The screenshot dialog is closed before the feedback screen opens.
                        dismissScreenShotDialog()
                        val intent = Intent(this@WordInfoActivity, FeedBackActivity::class.java)
                        intent.putExtra("iamegpath", imagePath)
                        startActivity(intent)
                    }
                    else -> {

                    }
                }
            }
        }
    }


    /**
     * Sends the desired collect state for this book and word; the outcome comes back through the
     * collectStatus observer as a toast.
     */
    fun toggleCollect(checkBox: CheckBox) {
        wordViewModel.wordCollectChange(bookId, wordId, checkBox.isChecked)
    }


    private fun showQuestionErrorDialog() {
        // A new screenshot and dialog are made only when no dialog exists or the previous one is
        // no longer showing, so repeated clicks do not stack dialogs.
        if (questionErrorDialog == null || !questionErrorDialog!!.isShowing) {
            // The screenshot is taken before the dialog appears, so it captures the word screen
            // itself.
            this.shotPath = ActivityUtils.takeScreenshot(this)
            questionErrorDialog = DialogFactory.showQuestionErrorDialog(this, arrayOf(resources.getString(R.string.questionErrorVoice),
                    resources.getString(R.string.questionErrorExample),
                    resources.getString(R.string.questionErrorAnswer),
                    resources.getString(R.string.questionErrorTranslate),
                    resources.getString(R.string.questionErrorSpell),
                    resources.getString(R.string.questionErrorImage)), object : QuestionErrorDialog.OnSubmitListener {
                override fun onSubmit(errorText: String) {
                    // The screenshot is attached only when a path was recorded; otherwise feedback
                    // is sent with the text alone.
                    val files = ArrayList<File>()
                    if (!TextUtils.isEmpty(shotPath)) {
                        files.add(File(shotPath))
                    }
                    // The chosen category is formatted into the report template; the result comes
                    // back through sendSuccess or errorMessage.
                    feedBackViewModel.feedBack(resources.getString(R.string.questionErrorText, errorText), files)
                    if (questionErrorDialog != null) {
                        questionErrorDialog!!.dismiss()
                    }

                }
            })
        }

    }

    private fun dismissScreenShotDialog() {
        // Dismisses only a dialog that exists and is still showing.
        if (screenShotDialog != null && screenShotDialog!!.isShowing) {
            screenShotDialog!!.dismiss()

        }
    }

    /**
     * A singleton with no reference to any activity, so it only shows the message it receives.
     */
    object WordStatusObserver : Observer<String> {

        override fun onChanged(data: String?) {
            ToastUtils.show(data)
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        // The controller is created only when word data arrives, so it must be checked before
        // release when the screen closes first.
        if (::audioController.isInitialized) {
            audioController.release()
        }
    }


}
