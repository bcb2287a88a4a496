/*
 * Runs one spoken-word exercise: it shows the current word, plays its reference audio, records the
 * learner and shows the graded result. onCreateView inflates the layout, builds the record view
 * and the result view and fills the word text; onViewCreated then subscribes to the spoken model's
 * grade and error LiveData and asks for recording permissions. A finished recording is uploaded
 * through the spoken model. A grade swaps the result view into contentLayout, and an error resets
 * the record view. From the result view the learner can record again, replay the recording or move
 * on, and the skip dialog can end the word early.
 */
package com.lanvavia.nnyc.module.study.fragment.spoke

import com.lanvavia.nnyc.module.study.fragment.*
import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.arch.lifecycle.Observer
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.utils.AudioController
import com.lanvavia.nnyc.utils.PermissionHelper
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.track.StudyTracker
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.IconTextView
import com.lanvavia.nnyc.widget.TitleDialog
import com.lanvavia.nnyc.widget.audio.AudioRecordButton

/**
 * 口语页面
 */
class SpokenExerciseFragment : BaseStudyWordFragment() {

    /**
     * Assigned in onCreateView before initViews and fillWordViews run, so every findViewById call
     * in this class depends on the view having been inflated first.
     */
    lateinit var rootView: View
    /**
     * Set after each view inflation and cleared once onResume schedules a playback, so the word
     * audio auto-plays at most once per view creation, and only if the fragment is visible at that
     * resume.
     */
    private var autoStartPending = false

    /**
     * This one drawable is the background of voiceImageView and is also passed to each
     * AnimationPlaybackCallback for word playback, so starting or stopping it animates that icon.
     */
    var animationDrawable: AnimationDrawable? = null
        private set
    /**
     * Overwritten with every recorder result, null included, so a recording that yields no file
     * clears the earlier path and onPlayVoice then plays nothing.
     */
    var recordPath: String? = null
    /**
     * Only one of these two views is attached to contentLayout at a time; showRecordPostView and
     * showResult swap them.
     */
    private var recordPostView: RecordPostViewGroup? = null
    private var recordResultView: RecordResultViewGroup? = null
    private val permissionHelper = PermissionHelper()


    override fun onFirstVisible() {
        super.onFirstVisible()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_word_read, container, false)
        initViews()
        autoStartPending = true
        fillWordViews()
        return rootView

    }

    /**
     * Both values are cleared before observing, so a grade or error left over from an earlier word
     * is not delivered to the new observer. Removing old observers first keeps repeated calls from
     * registering the same handlers twice.
     */
    fun initData() {

        val mode = studyViewModel()?.spokenModel()
        mode?.reportErrorLiveData()?.value = null
        mode?.gradeResultLiveData()?.value = null
        mode?.gradeResultLiveData()?.removeObservers(this)
        mode?.reportErrorLiveData()?.removeObservers(this)
        mode?.gradeResultLiveData()?.observe(this, Observer { spokenGradeInfo ->
            if (spokenGradeInfo == null) return@Observer
            // A grade is shown only when the record view exists; its success animation starts and
            // then showResult replaces it with the result view.
            recordPostView?.let {
                it.playSuccessAnimation()
                Log.e("RECORD", currentWord()?.word + "recordUploadResult")
                showResult(spokenGradeInfo)
            }
        })

        // On an upload error the record view is reset so the learner can record again, and the
        // result view stays hidden.
        mode?.reportErrorLiveData()?.observe(this, Observer { result ->
            result ?: return@Observer

            ToastUtils.show(R.string.recordReportErr)
            recordPostView?.resetRecordPostView()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        // Requested on every view creation. PermissionCallback ignores the outcome, and the record
        // button can ask again through its permission listener.
        requestPermissions()
    }

    fun requestPermissions() {
        permissionHelper.request(this, getString(R.string.needRecordPermissions), PermissionCallback(),
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun initViews() {
        // The cast assumes the resource is an animation-list drawable.
        animationDrawable = resources.getDrawable(R.drawable.animation_word_audio_play) as AnimationDrawable

        // The child views are built only while an activity is attached. Without one, both stay
        // null and every later ?. call on them does nothing.
        activity?.let { context ->
            recordPostView = RecordPostViewGroup(context)
            recordPostView?.let {
                it.setAudioFinishRecorderListener(AudioFinishListener())
                it.setAudioRequestPromissionListener(object : AudioRecordButton.RequestPermissionListener {
                    override fun onRequestPermission() {
                        requestPermissions()
                    }
                })
            }
            recordResultView = RecordResultViewGroup(context)
            recordResultView?.resultOnClickListener = ResultClickListener()
        }

        showRecordPostView()
        // Tracking needs both a question and a wordId, but the word audio plays in either case.
        ClickBinder.bind(rootView.findViewById<ImageView>(R.id.voiceImageView), View.OnClickListener {
            val wordInfo = currentQuestion()
            if (wordInfo != null) {
                val wordId = wordInfo.wordId
                if (wordId != null) {
                    val record = wordInfo.question
                    tracker().trackPlayWord(trackType(), wordId, record?.questionId)
                }
            }
            playWordAudio()
        })

        // Tapping the word text plays the same audio as playWordAudio but records no tracking
        // event.
        rootView.findViewById<TextView>(R.id.wordTextView).setOnClickListener {
            val wordReadPath = wordReadPath() ?: return@setOnClickListener
            val wordInfo = currentQuestion() ?: return@setOnClickListener
            val bookId = wordInfo.bookId ?: return@setOnClickListener
            playAudio(bookId, wordReadPath, AnimationPlaybackCallback(animationDrawable))
        }

        rootView.findViewById<ImageView>(R.id.voiceImageView).background = animationDrawable

        rootView.findViewById<TextView>(R.id.skipExerciseTextView).setOnClickListener {
            showSkipDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!autoStartPending || !isVisible) return
        // The word audio starts 300 ms after the resume rather than at once.
        mainHandler().postDelayed({ playWordAudio() }, 300)
        autoStartPending = false
    }

    /**
     * Returns without playing if the read path, the question or its bookId is missing.
     */
    private fun playWordAudio() {
        val wordReadPath = wordReadPath() ?: return
        val wordInfo = currentQuestion() ?: return
        val bookId = wordInfo.bookId ?: return
        playAudio(bookId, wordReadPath, AnimationPlaybackCallback(animationDrawable))
    }

    private fun fillWordViews() {
        val wordInfo: WordsDirectoryData? = currentWord()
        if (wordInfo != null) {
            rootView.findViewById<TextView>(R.id.wordTextView).text = wordInfo.word

            rootView.findViewById<TextView>(R.id.symbolTextView).text = symbolText(wordInfo)
            val meaningData = wordInfo.meaning
            val tyMeaningData = wordInfo.tyMeaning
            // Kotlin templates render a null part as the text null; for example, meaning "n.
            // apple" with no tyMeaning shows "n. apple null".
            rootView.findViewById<TextView>(R.id.translationTextView).text = "$meaningData $tyMeaningData"
        }
    }


    private fun showResult(spokenGradeInfo: SpokenGradeData.SpokenGradeInfo) {
        val wordInfo = currentWord()
        Log.e("RECORD", wordInfo?.word + "getRecordResultView")
        recordResultView?.let {
            // Clearing contentLayout first leaves the result view as its only child and detaches
            // the record view before it is hidden.
            rootView.findViewById<FrameLayout>(R.id.contentLayout).removeAllViews()
            it.setVisibility(View.VISIBLE)
            rootView.findViewById<FrameLayout>(R.id.contentLayout).addView(it)
            it.setResultData(spokenGradeInfo)
        }
        recordPostView?.visibility = View.GONE

        // Lifts wordInfoLayout by 26 dp over 200 ms; at density 3.0 that is 0 to -78 px.
        // showRecordPostView plays the reverse move.
        val pvhTranslationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -26f * resources.displayMetrics.density)
        val repeatData = ObjectAnimator.ofPropertyValuesHolder(rootView.findViewById<ConstraintLayout>(R.id.wordInfoLayout), pvhTranslationY)
        repeatData.duration = 200
        repeatData.start()
    }

    private fun showRecordPostView() {
        recordPostView?.let {
            rootView.findViewById<FrameLayout>(R.id.contentLayout).removeAllViews()
            it.visibility = View.VISIBLE
            rootView.findViewById<FrameLayout>(R.id.contentLayout).addView(it)
        }
        recordResultView?.visibility = View.GONE

        // Also runs on the first call from initViews, when the layout has not yet been moved, so
        // the word block slides down from -26 dp into place.
        val pvhTranslationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -26f * resources.displayMetrics.density, 0f)
        val lastProgressAnimator = ObjectAnimator.ofPropertyValuesHolder(rootView.findViewById<ConstraintLayout>(R.id.wordInfoLayout), pvhTranslationY)
        lastProgressAnimator.duration = 200
        lastProgressAnimator.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can match the request code to its own pending request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Kept in a field so the dialog's click listener can dismiss the dialog that contains it.
     */
    private var skipDialog: TitleDialog? = null

    private fun showSkipDialog() {
        // Confirm skips the word and raises answerFinishLiveData only when a question with a
        // bookId exists. Both buttons dismiss the dialog.
        skipDialog = DialogFactory.createDialog(context, getString(R.string.skipSpokenWordMessage), View.OnClickListener {
            when (it.id) {
                R.id.cancelDialogButton -> {
                    skipDialog?.dismiss()
                }

                R.id.confirmDialogButton -> {
                    //完成分组
                    val wordInfo = currentQuestion()
                    if (wordInfo != null) {
                        val bookId = wordInfo.bookId
                        if (bookId != null) {
                            val mode = studyViewModel()?.spokenModel()
                            mode?.skipWord(bookId)
                            StudyQuestionManager.getInstance().answerFinishLiveData.value = true
                        }
                    }

                    skipDialog?.dismiss()
                }
            }
        })

        skipDialog?.show()
    }


    /**
     * Both callbacks are empty, so granting or denying a permission changes nothing in this
     * fragment.
     */
    inner class PermissionCallback : PermissionHelper.PermissionListener {
        override fun onPermissionGranted(vararg permission: String?) {

        }

        override fun onPermissionDenied(vararg permission: String?) {

        }

    }


    /**
     * Starts the frame animation when playback starts. When playback ends it shows frame 0 before
     * stopping, so the icon rests on its first frame rather than a mid-animation one.
     */
    inner class AnimationPlaybackCallback(private val drawable: AnimationDrawable?) : AudioController.AnimationCallback() {

        override fun onPlayStart() {
            drawable?.start()
        }

        override fun onPlayEnd() {
            super.onPlayEnd()
            drawable?.let {
                it.selectDrawable(0)
                it.stop()
            }
        }
    }


    inner class AudioFinishListener : AudioRecordButton.FinishRecorderListener {
        /**
         * A null file ends handling before any animation or upload. The report animation starts
         * before the word and question are checked, so the non-null assertions below rely on the
         * check at the return that follows.
         */
        override fun onRecordFinished(f: Float, file: String?) {
            recordPath = file
            if (file == null) return
            recordPostView?.startReportAnimation()
            if (currentWord() == null || currentQuestion() == null) return
            val record: StudyQuestionListData.QuestionInfo? = currentQuestion()?.question
            if (record != null) {
                val questionId = record.questionId
                if (questionId != null) {
                    tracker().trackRecordFinish(questionId)
                }
            }
            val wordInfo = currentQuestion()
            // A missing bookId or wordBankId is sent as an empty string instead of stopping the
            // upload.
            val bookId: String = wordInfo!!.bookId ?: ""
            val wordBankId: String = currentWord()!!.wordBankId ?: ""
            // The question start time is read before it is replaced. For example, with a start of
            // 1000 and a current time of 5000 the upload gets "1000" and "5000", and a re-record
            // is then timed from 5000.
            val startTime = System.currentTimeMillis()
            studyViewModel()?.spokenModel()?.uploadRecord(file, bookId, wordBankId, f.toString(), questionStartTime().toString(), startTime.toString())

            updateQuestionStartTime(startTime)
        }
    }


    inner class ResultClickListener : RecordResultViewGroup.ResultClickListener {

        /**
         * Records a re-record event when a questionId exists, then swaps the record view back in
         * and moves the word block down again.
         */
        override fun onReRecord() {
            val wordInfo = currentQuestion()
            if (wordInfo != null) {
                val record: StudyQuestionListData.QuestionInfo? = wordInfo.question
                if (record != null) {
                    val questionId = record.questionId
                    if (questionId != null) {
                        tracker().trackReRecord(questionId)
                    }
                }
            }
            showRecordPostView()
        }

        override fun onPlayVoice(view: View) {
            val wordInfo = currentQuestion()
            if (wordInfo != null) {
                val record: StudyQuestionListData.QuestionInfo? = wordInfo.question
                if (record != null) {
                    val questionId = record.questionId
                    if (questionId != null) {
                        tracker().trackPlayRecord(questionId)
                    }
                }
            }

            // Replays the learner's own recording only if a path exists and the button's
            // background is an AnimationDrawable. During playback the animated image replaces the
            // text icon, and the icons switch back when playback ends.
            recordPath?.let {
                if (view.findViewById<ImageView>(R.id.playVoiceImageView).background !is AnimationDrawable) return
                val animationDrawable = view.findViewById<ImageView>(R.id.playVoiceImageView).background as AnimationDrawable
                val wordInfo = currentQuestion() ?: return
                val bookId = wordInfo.bookId ?: return

                playAudio(bookId, it, object : AudioController.AnimationCallback() {
                    override fun onPlayStart() {
                        view.findViewById<ImageView>(R.id.playVoiceImageView).visibility = View.VISIBLE
                        view.findViewById<IconTextView>(R.id.recordPlayTextView).visibility = View.GONE
                        animationDrawable.start()
                    }

                    override fun onPlayEnd() {
                        super.onPlayEnd()
                        view.findViewById<IconTextView>(R.id.recordPlayTextView).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.playVoiceImageView).visibility = View.GONE
                        animationDrawable.selectDrawable(0)
                        animationDrawable.stop()
                    }
                })
            }
        }

        /**
         * Inside toNextQuestion's callback, progressInitLiveData is raised only when the
         * wrong-answer queue is empty and is always set before answerFinishLiveData.
         */
        override fun onNext() {

            toNextQuestion {
                studyViewModel()?.spokenModel()?.finishSpoken()

                if (StudyQuestionManager.getInstance().isWrongQueueEmpty) {
                    StudyQuestionManager.getInstance().progressInitLiveData.value = true
                }

                StudyQuestionManager.getInstance().answerFinishLiveData.value = true

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passed to trackPlayWord when the word audio icon is tapped.
     */
    override fun trackType(): String {
        return StudyTracker.spokenTrackType()
    }

}
