/*
 * Shows the detail page for one word: a header with the word's description, phonogram, spelling
 * with phonetic and image, above a list of title and example entries. Results arrive through
 * WordViewModel LiveData. The directory result fills the header, the dynamic-info result fills the
 * adapter, and each sets a flag. When both flags are set, a play list is built with the word audio
 * first and then each example audio, and playback starts 300 ms later. Each finished clip's
 * callback starts the next one until the user taps an audio control. The page also toggles the
 * word's collected state and sends error reports with a screenshot through FeedBackViewModel.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordDynamicInfoAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.WordDynamicInfoData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.usercenter.FeedBackActivity
import com.lanvavia.nnyc.module.viewmodel.FeedBackViewModel
import com.lanvavia.nnyc.module.viewmodel.WordViewModel
import com.lanvavia.nnyc.modulemanager.ModuleConstants
import com.lanvavia.nnyc.utils.AudioController
import com.lanvavia.nnyc.utils.DimenUtils
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.track.StudyTracker
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.QuestionErrorDialog
import com.lanvavia.nnyc.widget.ScreenShotDialog
import com.garrevik.framework.imageloader.ImageLoaders
import com.renrilin.util.ActivityUtils
import java.io.File

/**
 * Needs the extras WORD_ID and BOOK_ID to be non-empty strings, plus an optional IS_STUDY flag;
 * use start() to launch it.
 */
class WordDynamicInfoActivity : BaseActivity() {

    lateinit var infoAdapter: WordDynamicInfoAdapter
    lateinit var headView: View
    private lateinit var audioController: AudioController

    private lateinit var wordId: String
    private lateinit var bookId: String
    /**
     * Picks only the label of the continue/return text, which always finishes the page either way.
     */
    private var isStudy: Boolean = false

    private lateinit var wordViewModel: WordViewModel
    private lateinit var feedBackViewModel: FeedBackViewModel
    var questionErrorDialog: QuestionErrorDialog? = null
        private set
    /**
     * Set by captureScreen just before the error dialog is created, and attached to the feedback
     * on submit when non-empty.
     */
    private var screenShotPath: String? = null

    var imagePath: String? = null
        private set
    private var screenShotDialog: ScreenShotDialog? = null
    /**
     * Null until the directory LiveData delivers; every header fill, word-audio path and head play
     * item reads it.
     */
    private var wordsDirectory: WordsDirectoryData? = null

    private lateinit var audioAutoPlayController: AudioAutoPlayController

    /**
     * listLoaded and directoryLoaded together gate building the auto-play list and starting
     * playback, because the two results can arrive in either order.
     */
    var listLoaded = false
    var directoryLoaded = false
    /**
     * Built by toItems from the latest dynamic info; its indices plus the header count give the
     * adapter positions used for auto-play.
     */
    var itemList: List<WordItem>? = null
    val wordCollector = StudyTracker()

    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) return
            when (v.id) {
                // The listener is shared by the header, toolbar and list controls, so the branches
                // are keyed on view id.
                R.id.screenShotDialogLayout -> {
                    // 跳转到反馈页面
                    hideScreenShotDialog()
                    val intent = Intent(this@WordDynamicInfoActivity, FeedBackActivity::class.java)
                    // The extra key is spelled "iamegpath" and must match whatever the feedback
                    // screen reads.
                    intent.putExtra("iamegpath", imagePath)
                    startActivity(intent)
                }
                R.id.collectButton -> {
                    // The checkbox is flipped first, so collectWord and trackCollect both read the
                    // new state; tapping once from unchecked sends collected = true.
                    this@WordDynamicInfoActivity.findViewById<CheckBox>(R.id.describeWordCollectButton).isChecked = !this@WordDynamicInfoActivity.findViewById<CheckBox>(R.id.describeWordCollectButton).isChecked

                    this@WordDynamicInfoActivity.collectWord(this@WordDynamicInfoActivity.findViewById(R.id.describeWordCollectButton))

                    wordCollector.trackCollect(StudyTracker.pageName, findViewById<CheckBox>(R.id.describeWordCollectButton).isChecked, wordId, null)
                }
                R.id.describeContinueImageView, R.id.describeContinueTextView -> {
                    finish()
                }
                R.id.errorDescribeButton -> {
                    showQuestionErrorDialog()
                    wordCollector.trackError(StudyTracker.pageName, wordId, null)
                }
                R.id.wordDescribeTextView, R.id.spearWordDescribeButton, R.id.spearWordDescribeLinearLayout -> {

                    wordCollector.trackWordDescribe(StudyTracker.pageName, wordId, null)

                    // A manual tap ends auto-play for the rest of the page's life, since nothing
                    // in this class sets autoPlay back to true.
                    audioAutoPlayController.stopAutoPlay()
                    playWordAudio()
                    // Every tapped control except the description text is hidden, and it is shown
                    // again only when the current accent's audio file name is non-empty, so it
                    // stays hidden when there is no audio or no directory yet.
                    if (v.id != R.id.wordDescribeTextView) v.visibility = View.GONE
                    if (wordsDirectory?.let { getAudioFileName(it) }?.takeIf { !TextUtils.isEmpty(it) } != null) {
                        v.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData has to run before setupRecyclerView, because the latter reads isStudy from the
        // intent.
        setContentView(R.layout.fragment_word_dynamic_info)
        initData()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        audioAutoPlayController = AudioAutoPlayController()
        findViewById<RecyclerView>(R.id.dynamicListView).layoutManager = LinearLayoutManager(this)
        infoAdapter = WordDynamicInfoAdapter(audioAutoPlayController)
        findViewById<RecyclerView>(R.id.dynamicListView).adapter = infoAdapter
        // The header is added before any data arrives, so fillHeadView can later find its child
        // views; it also offsets every list entry by getHeaderCount().
        inflateHeadView()
        if (isStudy) {
            findViewById<TextView>(R.id.describeContinueTextView).setText(R.string.continueStudy)
        } else {
            findViewById<TextView>(R.id.describeContinueTextView).setText(R.string.wordsBookDesReturnText)
        }

        findViewById<ImageView>(R.id.errorDescribeButton).setOnClickListener(onClickListener)

        findViewById<RecyclerView>(R.id.dynamicListView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically with -1 is false only when the list is at its very top, so
                // the title divider shows only once content has scrolled under it.
                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                    findViewById<View>(R.id.titleLine).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.titleLine).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun inflateHeadView() {
        // Inflated with no parent, because the adapter attaches it as a header row.
        headView = LayoutInflater.from(this).inflate(R.layout.item_word_dynamic_head, null)
        infoAdapter.addHeader(headView)
    }

    private fun initData() {
        audioController = AudioController(this)
        wordId = intent.getStringExtra(WORD_ID)
        bookId = intent.getStringExtra(BOOK_ID)
        isStudy = intent.getBooleanExtra(IS_STUDY, false)

        // The page finishes here, which is why finish() checks that audioAutoPlayController is
        // initialized: setupRecyclerView still runs afterwards from onCreate.
        if (TextUtils.isEmpty(wordId) || TextUtils.isEmpty(bookId)) {
            ToastUtils.show(R.string.dataFormatError)
            finish()
        }

        wordViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)

        // A null status is treated as a network failure; true and false show the collected and
        // uncollected toasts.
        wordViewModel.collectStatus.observe(this, Observer<Boolean> { collected ->
            if (collected == null) {
                ToastUtils.show(getString(R.string.errorNetWork))
            } else {
                if (collected) {
                    ToastUtils.show(getString(R.string.wordCollect))
                } else {
                    ToastUtils.show(getString(R.string.wordCollectCancel))
                }
            }
        })

        // This reflects the server's collected state on the checkbox without a toast; null values
        // are ignored.
        wordViewModel.wordCollected.observe(this, Observer<Boolean> { collected ->
            if (collected != null) {
                findViewById<CheckBox>(R.id.describeWordCollectButton).isChecked = collected
            }
        })

        wordViewModel.directory.observe(this, Observer<WordsDirectoryData> { wordsDirectoryData ->
            if (wordsDirectoryData != null) {
                wordsDirectory = wordsDirectoryData
                directoryLoaded = true
                fillHeadView(wordsDirectoryData)
                updateAutoPlayList()
                // If the list arrived first, playback starts here; otherwise buildItemList starts
                // it once the list arrives.
                if (listLoaded) findViewById<RecyclerView>(R.id.dynamicListView).postDelayed({ audioAutoPlayController.playNextAudio() }, 300)
            }
        })

        wordViewModel.dynamicInfo.observe(this, Observer<List<WordDynamicInfoData>> { dynamicInfo ->
            if (dynamicInfo != null) {
                listLoaded = true
                itemList = toItems(dynamicInfo)
                buildItemList()
                updateAutoPlayList()

            }
        })

        feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel::class.java)
        feedBackViewModel.sendSuccess.observe(this, Observer<Boolean> { sent ->
            if (sent!!) {
                ToastUtils.show(resources.getString(R.string.putInSuccess))
            }
        })

        feedBackViewModel.errorMessage.observe(this, Observer<String> { s ->
            ToastUtils.show(s)
        })
        // Both requests are sent after all observers are registered; the directory is only
        // observed here, with no request in this class.
        wordViewModel.getWordCollectStatus(wordId)
        wordViewModel.loadDynamicInfo(wordId)
    }

    /**
     * Each entry gets its own AnimationDrawable from getDrawable, so entries do not share one
     * animation.
     */
    fun toItems(list: List<WordDynamicInfoData>): List<WordItem> {
        val items = mutableListOf<WordItem>()
        for (wordItem in list) {
            val animation: AnimationDrawable = resources?.getDrawable(R.drawable.animation_audio) as AnimationDrawable
            items.add(WordItem(wordItem, animation))
        }
        return items
    }

    // 单词与例句都加载完成后,生成自动播放的音频列表
    fun updateAutoPlayList() {
        // Called from both observers; the list is built only once both results are in, and each
        // call replaces the previous play list.
        if (directoryLoaded && listLoaded) {
            val items = mutableListOf<AudioPlayItem>()
            val headAudio = buildHeadAudioItem()
            if (headAudio != null) items.add(headAudio)
            itemList?.indices?.forEach {
                val wordItem = itemList?.get(it)
                if (wordItem?.wordDynamicInfoData?.type == ModuleConstants.getExampleType().toString()) {
                    val url = wordItem.wordDynamicInfoData.url
                    if (!url.isNullOrBlank()) {
                        val baseUrl = ConfigManager.getInstance().getConfigData()?.config?.baseUrl
                                ?: ""
                        val path = baseUrl + (wordItem.wordDynamicInfoData.url ?: "")
                        // The adapter position is the item index plus the header count; with one
                        // header, itemList index 2 becomes position 3. Blank URLs are skipped, and
                        // a missing base URL yields a path relative to "".
                        items.add(AudioPlayItem(path, false, it + infoAdapter.getHeaderCount(), R.id.spearExampleDescribeButton))
                    }
                }
            }
            audioAutoPlayController.setPlayList(items)
        }
    }

    private fun buildItemList() {
        val findAll = mutableListOf<MultiItemEntity>()
        if (itemList != null) {
            for (i in itemList!!.indices) {
                if (itemList!![i].wordDynamicInfoData.type == ModuleConstants.getTitleType().toString()) {
                    val titleItem = WordDynamicInfoAdapter.TitleItem(itemList!![i].wordDynamicInfoData)
                    findAll.add(titleItem)
                } else {
                    val wordData = itemList!![i].wordDynamicInfoData
                    // A null type falls back to the title type's number, so Integer.parseInt never
                    // sees null here. A non-numeric type string, however, would throw.
                    val type = itemList!![i].wordDynamicInfoData.type ?: ModuleConstants.getTitleType().toString()
                    val dynamicItem = WordDynamicInfoAdapter.DynamicItem(wordData, Integer.parseInt(type))
                    findAll.add(dynamicItem)
                }
            }
        }
        infoAdapter.setItems(findAll)
        infoAdapter.notifyDataSetChanged()

        // The 300 ms delay gives the list time to lay out after notifyDataSetChanged, because
        // playNextAudio finds row views by position and does nothing if the row is not laid out.
        if (directoryLoaded) findViewById<RecyclerView>(R.id.dynamicListView).postDelayed({
            audioAutoPlayController.playNextAudio()
        }, 300)
    }

    /**
     * Returns null when there is no directory, no audio file name, or, for a file that is not
     * cached, no configured base URL.
     */
    private fun buildHeadAudioItem(): AudioPlayItem? {
        wordsDirectory?.let {
            val fileName = getAudioFileName(it) ?: return null
            val path = "${CacheDirectory.path()!!}${File.separator}$bookId${File.separator}$fileName"
            val file = File(path)
            return if (!file.exists()) {
                val baseUrl = ConfigManager.getInstance().getConfigData()?.config?.baseUrl ?: return null
                val url = baseUrl + fileName

                // Position 0 is the header row, and viewId points at its speaker button for the
                // animation.
                val item = AudioPlayItem(url, false, 0, R.id.spearWordDescribeButton)
                item
            } else {
                val item = AudioPlayItem(path, true, 0, R.id.spearWordDescribeButton)
                item
            }
        }
        return null
    }

    /**
     * Click listeners are attached here rather than in setup, so header and toolbar actions only
     * respond once directory data exists.
     */
    private fun fillHeadView(data: WordsDirectoryData) {
        val describeView = headView.findViewById<TextView>(R.id.wordDescribeTextView)
        describeView.text = data.describe
        headView.findViewById<TextView>(R.id.wordDescribeTextView).setOnClickListener(onClickListener)

        val phonogramView = headView.findViewById<TextView>(R.id.phonogramDescribeTextView)
        phonogramView.text = getPhonogram(data)

        val tipView = headView.findViewById<TextView>(R.id.tipDescribeTextView)
        // The text is the word and its phonetic joined by two spaces; a null field would print as
        // "null".
        tipView.text = data.word + "  " + data.phonetic

        findViewById<ImageView>(R.id.describeContinueImageView).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.describeContinueTextView).setOnClickListener(onClickListener)

        headView.findViewById<Button>(R.id.spearWordDescribeButton).setOnClickListener(onClickListener)
        headView.findViewById<LinearLayout>(R.id.spearWordDescribeLinearLayout).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.collectButton).setOnClickListener(onClickListener)

        // The image loads only when both the image name and the configured base URL are non-null.
        if (data.imageName != null) {
            ConfigManager.getInstance().getConfigData()?.config?.baseUrl?.let {
                val url = it + data.imageName
                ImageLoaders.getLoader().load(headView.findViewById<ImageView>(R.id.wordDescribeImageView), url, ImageOptions.rounded(DimenUtils.dimenToPx(R.dimen.wordInfoImageRadius).toInt()))
            }
        }
    }

    /**
     * A null path, for example when the base URL is missing, plays nothing and never calls back. A
     * local path goes through getCachePath and a remote one through getUrl.
     */
    private fun playAudio(path: String?, isLocal: Boolean, callBack: AudioController.AnimationCallback) {
        if (path != null) {
            if (isLocal) {
                audioController.play(audioController.getCachePath(path), callBack)
            } else {
                audioController.play(audioController.getUrl(path), callBack)
            }
        }
    }

    /**
     * Both the phonogram and the audio file follow the same LocalSettings.isUk() choice, so the
     * text and sound shown always match one accent.
     */
    private fun getPhonogram(data: WordsDirectoryData): String? {
        return if (LocalSettings.isUk()) data.ukPhonogram else data.usPhonogram
    }

    private fun getAudioFileName(data: WordsDirectoryData): String? {
        return if (LocalSettings.isUk()) data.ukAudio else data.usAudio
    }

    private fun playWordAudio() {
        wordsDirectory?.let {
            val fileName = getAudioFileName(it)
            if (fileName != null) {
                // Uses the same cache-then-remote rule as buildHeadAudioItem, so a manual tap
                // plays the same source auto-play would.
                val path: String = CacheDirectory.path()!! + File.separator + bookId + File.separator + fileName
                val file = File(path)
                val animation = resources.getDrawable(R.drawable.animation_audio) as AnimationDrawable
                // A fresh animation is set on the header button for each tap, and its callback
                // resets it to frame 0 when playback stops.
                headView.findViewById<Button>(R.id.spearWordDescribeButton).background = animation
                val update = AudioAnimationCallback(animation)
                if (!file.exists()) {
                    val url = ConfigManager.getInstance().getConfigData()?.config?.baseUrl?.let { it + fileName }
                    playAudio(url, false, update)
                } else {
                    playAudio(path, true, update)
                }
            }
        }
    }

    fun collectWord(checkBox: CheckBox) {
        // Sends the checkbox's current state, so callers must update the checkbox before calling
        // this.
        wordViewModel.wordCollectChange(bookId, wordId, checkBox.isChecked)
    }

    private fun showQuestionErrorDialog() {
        // This guard stops a second dialog and screenshot while one is already showing.
        if (questionErrorDialog == null || !questionErrorDialog!!.isShowing) {
            // The screen is captured before the dialog is created, so the image is of the word
            // page itself.
            screenShotPath = ActivityUtils.captureScreen(this)
            questionErrorDialog = DialogFactory.createQuestionErrorDialog(this, arrayOf(
                    resources.getString(R.string.questionErrorVoice),
                    resources.getString(R.string.questionErrorExample),
                    resources.getString(R.string.questionErrorAnswer),
                    resources.getString(R.string.questionErrorTranslate),
                    resources.getString(R.string.questionErrorSpell),
                    resources.getString(R.string.questionErrorImage)
            ), object : QuestionErrorDialog.OnSubmitListener {
                override fun onSubmit(title: String) {
                    val files = mutableListOf<File>()
                    if (!TextUtils.isEmpty(screenShotPath)) {
                        files.add(File(screenShotPath!!))
                    }
                    // The chosen category title is put into the questionErrorText format string;
                    // the screenshot is attached only when a path was captured.
                    feedBackViewModel.feedBack(resources.getString(R.string.questionErrorText, title), files)
                    questionErrorDialog?.dismiss()
                }
            })
        }
    }

    private fun hideScreenShotDialog() {
        screenShotDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun finish() {
        super.finish()
        // The isInitialized check covers the case where initData calls finish() before
        // setupRecyclerView has created the controller.
        if (::audioAutoPlayController.isInitialized) audioAutoPlayController.stopAutoPlay()
        audioController.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When finish ran, it has already released the controller.
        if (!isFinishing) audioController.release()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Pairs each dynamic-info entry with the animation drawable created for it in toItems.
     */
    inner class WordItem(val wordDynamicInfoData: WordDynamicInfoData, private val animation: AnimationDrawable) {

    }


    /**
     * path is a cache path when isCached is true and a remote URL otherwise. position is the
     * adapter position to scroll to, and viewId is the button inside that row whose background
     * animates.
     */
    inner class AudioPlayItem(val path: String, val isCached: Boolean, val position: Int, val viewId: Int)

    /**
     * Plays the play list one clip at a time, with each clip's completion callback starting the
     * next.
     */
    inner class AudioAutoPlayController {
        private var playList: MutableList<AudioPlayItem>? = null
        /**
         * The index never changes from 0, so each playNextAudio call takes the head of the list
         * and the list shrinks until it is empty.
         */
        private var index = 0
        /**
         * Starts true; once stopAutoPlay clears it, playNextAudio does nothing.
         */
        private var autoPlay = true

        fun setPlayList(playList: MutableList<AudioPlayItem>?) {
            this.playList = playList
        }

        // 依次播放列表中的音频,每段播放结束后由回调继续下一段
        fun playNextAudio() {
            val size = if (playList != null) playList!!.size else 0
            if (size > 0 && autoPlay) {
                val audioPlayItem = playList?.removeAt(index)
                findViewById<RecyclerView>(R.id.dynamicListView).smoothScrollToPosition(audioPlayItem?.position ?: 0)
                // If the row at that position is not laid out, the clip is dropped with no
                // callback, so the chain stops there.
                val itemView = findViewById<RecyclerView>(R.id.dynamicListView).layoutManager.findViewByPosition(audioPlayItem?.position!!)
                if (itemView != null) {
                    val spearDescribeButton = itemView.findViewById<View>(audioPlayItem.viewId)
                    val drawable = resources?.getDrawable(R.drawable.animation_audio) as AnimationDrawable
                    spearDescribeButton.background = drawable
                    this@WordDynamicInfoActivity.playAudio(audioPlayItem.path, audioPlayItem.isCached, AutoPlayCallback(drawable))
                }
            }
        }

        /**
         * Also stops the current clip through audioController, so a manual play never overlaps an
         * auto-played one.
         */
        fun stopAutoPlay() {
            autoPlay = false
            audioController.stop()
        }

        /**
         * Plays a URL with an adapter-supplied callback, without reading or changing the play
         * list.
         */
        fun playAudio(url: String, audioPlayCallBack: WordDynamicInfoAdapter.AudioCallback) {
            audioController.play(audioController.getUrl(url), audioPlayCallBack)
        }

        /**
         * Chains playback: when a clip's animation stops, the next item is played, for example
         * header, then example 1, then example 2, until the list is empty.
         */
        inner class AutoPlayCallback(override val drawable: AnimationDrawable?) : AudioAnimationCallback(drawable) {
            override fun stopAnimation() {
                super.stopAnimation()
                playNextAudio()
            }
        }
    }

    /**
     * Runs the speaker animation while audio plays; on stop it resets to the first frame so the
     * icon rests in its idle state.
     */
    open inner class AudioAnimationCallback(open val drawable: AnimationDrawable?) : AudioController.AnimationCallback() {

        override fun startAnimation() {
            drawable?.start()
        }

        override fun stopAnimation() {
            super.stopAnimation()
            drawable?.selectDrawable(0)
            drawable?.stop()
        }
    }

    companion object {

        /**
         * Shared across all callers of start() in the process, and used to drop launches that come
         * within 100 ms of the previous one.
         */
        var lastStartTime: Long = 0

        private var WORD_ID = "word_id"
        private var IS_STUDY = "is_study"
        private var BOOK_ID = "book_id"

        fun getWordIdKey(): String {
            return WORD_ID
        }

        fun getIsStudyKey(): String {
            return IS_STUDY
        }

        fun getBookIdKey(): String {
            return BOOK_ID
        }

        /**
         * A second call within 100 ms of the last accepted one is ignored, so a double tap opens
         * only one page.
         */
        fun start(context: Context, wordId: String, bookId: String, isStudy: Boolean) {
            if (System.currentTimeMillis() - lastStartTime > 100) {
                lastStartTime = System.currentTimeMillis()
                val newIntent = Intent()
                newIntent.setClass(context, WordDynamicInfoActivity::class.java)
                newIntent.putExtra(getWordIdKey(), wordId)
                newIntent.putExtra(getBookIdKey(), bookId)
                newIntent.putExtra(getIsStudyKey(), isStudy)
                context.startActivity(newIntent)
            }
        }
    }

    private val handler = Handler()
    private val delayMillis: Long = 5000
    private val defaultText = ""

}
