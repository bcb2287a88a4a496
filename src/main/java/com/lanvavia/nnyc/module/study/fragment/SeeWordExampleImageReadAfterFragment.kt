/*
 * Runs one study step in which the learner sees a word with its picture and example sentence,
 * hears them, then reads the word aloud to be scored. Binding word data starts a playback chain.
 * The word plays once, then the example plays after a one-second pause if it has both text and
 * voice, then the word plays twice more while its texts fade in. After that the buttons and a
 * one-time guide appear. The progressType field records the current stage, so onResume and
 * startStudyState can replay the audio chain, while onPause and stopStudyState stop voice and any
 * running evaluation. Recording goes through VoiceEvaluatingManager, and its score becomes a star
 * count that either finishes the step or re-enables the buttons for another try.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.transition.AutoTransition
import android.support.transition.Fade
import android.support.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.bean.OperateData
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.helper.RecordAudioResultDialogHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.module.viewmodel.WordReadAfterViewModel
import com.lanvavia.nnyc.module.yunshisheng.EvalResult
import com.lanvavia.nnyc.module.yunshisheng.OralEvalListener
import com.lanvavia.nnyc.module.yunshisheng.VoiceEvaluatingManager
import com.lanvavia.nnyc.utils.PermissionUtils
import com.lanvavia.nnyc.widget.ReadAfterGuideBgView
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 看图片朗读例句
 */
@SuppressLint("HandlerLeak", "CheckResult")
class SeeWordExampleImageReadAfterFragment : BaseStudyWordFragment() {
    /**
     * Assigned in createContainerView, so it can only be used after the container view has been
     * created.
     */
    internal lateinit var viewModel: WordReadAfterViewModel

    @Suppress("UNCHECKED_CAST")
    override fun createContainerView(inflater: LayoutInflater, container: ViewGroup): View {
        // The factory builds WordReadAfterViewModel with no arguments, and ViewModelProviders
        // keeps one instance for this fragment, so a recreated view gets the same model.
        viewModel = ViewModelProviders.of(this, object :
            ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WordReadAfterViewModel() as T
            }
        }).get(WordReadAfterViewModel::class.java)
        return inflater.inflate(R.layout.layout_see_image_read_after, null)
    }

    /**
     * In-memory copy of the persisted guide flag, read in onViewCreated; once it is true,
     * showGuide does not open the guide again.
     */
    private var isShowReadAfterGuide = false
    /**
     * Kept so the guide can be dismissed in onDestroyView.
     */
    private var guidePopupWindow: PopupWindow? = null
    /**
     * Set only by OnPermissionListener; the record button starts evaluation when this is true and
     * otherwise requests permission again.
     */
    private var isPermission = false

    /**
     * Lazy, so the same PermissionUtils instance makes the request and receives
     * onRequestPermissionsResult.
     */
    private val permissionUtils by lazy {
        PermissionUtils()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isShowReadAfterGuide = Preference.isShowReadAfterGuide
        // Permission is requested as soon as the view exists; a grant that arrives before any
        // stage has started binds the word data, as handled in OnPermissionListener.
        checkAudioPermission(activity)
        initView()
    }

    private fun initView() {
        // The observer is tied to the fragment, which outlives its view, so old observers are
        // removed first; otherwise a recreated view would add a second coin update for each
        // change.
        viewModel.studyCoin.removeObservers(this)
        viewModel.studyCoin.observe(this, Observer {
            recordResultDialogHelper.updateAddCoin(it)
        })
        requireView().findViewById<TextView>(R.id.textShowExample).setOnClickListener {
            val textWordExampleCn = requireView().findViewById<TextView>(R.id.textWordExampleCn)
            // Toggles the Chinese example: a fade on the container animates the visibility change,
            // and the button label switches to match the new state.
            if (textWordExampleCn.visibility == View.GONE) {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById<ConstraintLayout>(R.id.viewContainer),
                    Fade(Fade.IN)
                )
                requireView().findViewById<TextView>(R.id.textWordExampleCn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.textShowExample).text = "收起例句中文"
            } else {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById<ConstraintLayout>(R.id.viewContainer),
                    Fade(Fade.OUT)
                )
                requireView().findViewById<TextView>(R.id.textWordExampleCn).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.textShowExample).text = "显示例句中文"
            }
        }
        requireView().findViewById<TextView>(R.id.textNext).setOnClickListener {
            // When skipping is allowed the voice is stopped first; either way the step finishes
            // with the current starCount, which is still 0 if no evaluation has scored.
            if (canSkip()) {
                stopVoice()
            }
            finishReadAfterStep(starCount)
        }
        requireView().findViewById<ImageView>(R.id.imageAudio).setOnClickListener {
            val imageAudio = requireView().findViewById<ImageView>(R.id.imageAudio)
            // Selected means word audio started from this button is playing, so a second tap stops
            // it. While it plays, the record button is disabled; resetPlayButtonState re-enables
            // it once the single play ends or fails.
            if (imageAudio.isSelected) {
                stopVoice()
                resetPlayButtonState()
            } else {
                setImageRecordEnable(false)
                imageAudio.isSelected = true
                startPlayWordAudio {
                    if (it) {
                        resetPlayButtonState()
                    }
                }
            }

        }
        // All buttons start disabled until the playback chain reaches showButtonView; a skippable
        // step still shows an enabled Next at once.
        setViewEnable(false)

        if (canSkip()) {
            requireView().findViewById<TextView>(R.id.textNext).isEnabled = true
            requireView().findViewById<TextView>(R.id.textNext).visibility = View.VISIBLE
        }
    }

    /**
     * 是否能跳过
     */
    private fun canSkip(): Boolean {
        // Only a clickNextAction of 1 allows skipping; a null operate string makes Gson return
        // null, which gives false.
        return Gson().fromJson(getWordStep()?.operate, OperateData::class.java)
            ?.clickNextAction == 1
    }

    /**
     * 隐藏播放文字，图片开启播放按钮
     */
    internal fun resetPlayButtonState() {
        // Undoes the selected state set by the audio button and the orange colour set by
        // playAudioAnim.
        requireView().findViewById<ImageView>(R.id.imageAudio).isSelected = false
        setImageRecordEnable(true)
        resetTextPlayText()
        requireView().findViewById<TextView>(R.id.textPlay).setTextColor(getColorValue(R.color.black_4F4F4F))
    }

    override fun bindViewData(wordModel: WordModel) {
        requireView().findViewById<TextView>(R.id.textWord).text = wordModel.word
        requireView().findViewById<TextView>(R.id.textCharacteristic).text = getParaphraseAndProperty()
        //加载图片
        loadImage(requireView().findViewById<RoundedImageView>(R.id.imageWord), getWordImage())

        requireView().findViewById<TextView>(R.id.textWordExample).text = getWordExampleEnHtml()
        requireView().findViewById<TextView>(R.id.textWordExampleCn).text = getWordExampleCn()
        // Its clicks start evaluation only after permission has been granted.
        bindImageRecord()

        // Each binding restarts the playback chain from the word audio.
        startAudio()
    }

    override fun bindLoadFailureImage(imageView: ImageView) {
        super.bindLoadFailureImage(imageView)
        // A failed image load hides the picture view; a later successful bitmap shows it again.
        imageView.visibility = View.GONE
    }

    override fun bindLoadBitmap(imageView: ImageView, result: Bitmap) {
        super.bindLoadBitmap(imageView, result)
        imageView.visibility = View.VISIBLE
    }

    private fun bindImageRecord() {
        requireView().findViewById<ImageView>(R.id.imageRecord).setOnClickListener {
            // Disabling the audio button keeps word playback from overlapping the recording; it is
            // re-enabled when the evaluation result arrives.
            if (isPermission) {
                setImageAudioEnable(false)
                startOralEval()
            } else {
                checkAudioPermission(activity)
            }
        }
    }

    /**
     * 设置跟读按钮是否可用
     */
    internal fun setImageRecordEnable(enable: Boolean) {
        // Alpha 0.3 greys out both the record icon and its label while they are disabled.
        requireView().findViewById<ImageView>(R.id.imageRecord)?.isEnabled = enable
        if (enable) {
            requireView().findViewById<ImageView>(R.id.imageRecord)?.alpha = 1f
            requireView().findViewById<TextView>(R.id.textRecord)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.imageRecord)?.alpha = 0.3f
            requireView().findViewById<TextView>(R.id.textRecord)?.alpha = 0.3f
        }
    }

    /**
     * 设置播放语音按钮是否可用
     */
    internal fun setImageAudioEnable(enable: Boolean) {
        requireView().findViewById<ImageView>(R.id.imageAudio)?.isEnabled = enable
        if (enable) {
            requireView().findViewById<ImageView>(R.id.imageAudio)?.alpha = 1f
            requireView().findViewById<TextView>(R.id.textPlay)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.imageAudio)?.alpha = 0.3f
            requireView().findViewById<TextView>(R.id.textPlay)?.alpha = 0.3f
        }
    }

    /**
     * 设置下一步可用性
     */
    private fun showNextEnable(enable: Boolean) {
        // Works like setImageRecordEnable but for the example toggle and Next, dimmed to 0.4; it
        // is used around recording.
        requireView().findViewById<TextView>(R.id.textShowExample)?.isEnabled = enable
        requireView().findViewById<TextView>(R.id.textNext)?.isEnabled = enable
        if (enable) {
            requireView().findViewById<TextView>(R.id.textShowExample)?.alpha = 1f
            requireView().findViewById<TextView>(R.id.textNext)?.alpha = 1f
        } else {
            requireView().findViewById<TextView>(R.id.textShowExample)?.alpha = 0.4f
            requireView().findViewById<TextView>(R.id.textNext)?.alpha = 0.4f
        }
    }

    /**
     * 设置语音播放，显示例句中文，下一步按钮的可点击性
     *
     * @param enable 是否可点击
     */
    internal fun setViewEnable(enable: Boolean) {
        // Only enablement changes here; the visibility of Next and the example toggle is set in
        // initView and showButtonView.
        requireView().findViewById<TextView>(R.id.textShowExample)?.isEnabled = enable
        requireView().findViewById<TextView>(R.id.textNext)?.isEnabled = enable
        setImageRecordEnable(enable)
        setImageAudioEnable(enable)
    }

    private fun startAudio() {
        // Set first, so a pause during any part of this chain makes onResume start again from
        // here.
        progressType = ProgressType.PLAY_WORD_AUDIO
        if (isPlayExample()) {
            //开始播放单词
            startPlayWordAudio {
                //播放完单词语音后，播放例句语音
                if (it) {
                    // The example starts one second after the word finishes. The runnable is
                    // posted on textPlay so stopAudioAnim can remove it if playback is stopped
                    // during that gap.
                    requireView().findViewById<TextView>(R.id.textPlay)
                        .postDelayed(startPlayWordExampleAudioRun, 1000)
                }
            }
        } else {
            //显示单词
            showWordInfo()
        }
    }

    override fun stopVoice() {
        super.stopVoice()
        // Besides stopping the voice, this removes any pending example start and the dot
        // animation.
        stopAudioAnim()
    }

    /**
     * Held in a field so the same instance can be passed to removeCallbacks.
     */
    private val startPlayWordExampleAudioRun: Runnable = object : Runnable {
        override fun run() {
            startPlayWordExampleAudio()
        }

    }

    /**
     * 播放单词例句语音
     */
    private fun startPlayWordExampleAudio() {
        progressType = ProgressType.PLAY_EXAMPLE_AUDIO
        playAudioAnim("例句播放中")
        // Both end and error move on to showWordInfo, so a failed example voice does not stall the
        // step.
        playVoice(getWordExampleVoice(), object : AudioPlayCallBack {
            override fun idle() {
                super.idle()
            }

            override fun start() {
                //do nothing
            }

            override fun end() {
                stopAudioAnim()
                showWordInfo()
            }

            override fun error() {
                super.error()
                stopAudioAnim()
                showWordInfo()
            }
        })
    }

    /**
     * The currently posted dot animation, or null when none is running; only one is kept, so
     * stopAudioAnim can remove it.
     */
    private var voicePlayRunnable: Runnable? = null

    /**
     * 播放音频动画
     */
    private fun playAudioAnim(text: String) {
        // Stops any previous animation first, so two runnables never update textPlay at once.
        stopAudioAnim()
        voicePlayRunnable = object : Runnable {
            // hasPointCount cycles 1, 2, 3, 1, and isReveal flips the icon alpha on each tick.
            private var hasPointCount = 1
            private var isReveal = true
            override fun run() {
                val buffer = StringBuffer(text)
                // Pads to three characters with spaces so the label keeps its width: for text "X"
                // the ticks show "X.  ", "X.. ", "X..." and then repeat.
                for (i in 1..3) {
                    buffer.append(if (i <= hasPointCount) "." else " ")
                }
                requireView().findViewById<TextView>(R.id.textPlay)
                    .setTextColor(getColorValue(R.color.origin_fba217))
                requireView().findViewById<TextView>(R.id.textPlay).apply {
                    gravity = Gravity.START
                    alpha = 1f
                    this.text = buffer
                }
                hasPointCount++
                if (hasPointCount > 3) {
                    hasPointCount = 1
                }
                // Reposts itself every 400 ms until stopAudioAnim removes it.
                requireView().findViewById<TextView>(R.id.textPlay).postDelayed(this, 400)

                //播放图标透明度
                requireView().findViewById<ImageView>(R.id.imageAudio).alpha = if (isReveal) 0.5f else 1f
                isReveal = !isReveal
            }
        }
        requireView().findViewById<TextView>(R.id.textPlay).postDelayed(voicePlayRunnable, 400)
    }

    /**
     * 停止音频动画
     */
    private fun stopAudioAnim() {
        // Restores full icon alpha in case the animation stopped on a dimmed tick.
        requireView().findViewById<ImageView>(R.id.imageAudio).alpha = 1f

        // Also cancels a pending example start, so stopping during the one-second gap keeps the
        // example from playing.
        requireView().findViewById<TextView>(R.id.textPlay).removeCallbacks(startPlayWordExampleAudioRun)
        if (voicePlayRunnable != null) {
            requireView().findViewById<TextView>(R.id.textPlay).removeCallbacks(voicePlayRunnable)
            voicePlayRunnable = null
        }
    }

    /**
     * 显示单词信息
     */
    private fun showWordInfo() {
        progressType = ProgressType.PLAY_WORD_INFO_AUDIO
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ConstraintLayout>(R.id.viewContainer),
            AutoTransition()
        )
        requireView().findViewById<TextView>(R.id.textWord).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textCharacteristic).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textWordExample).visibility = View.VISIBLE
        //加载单词语音
        startPlayWordAudio(2) {
            if (it) {
                showButtonView()
            }
        }
    }

    /**
     * 是否播放例句
     */
    private fun isPlayExample(): Boolean {
        return !(getWordExampleEn().isNullOrBlank() || getWordExampleVoice().isNullOrBlank())
    }

    /**
     * 显示按钮等视图
     */
    private fun showButtonView() {
        // The guide opens before the buttons are enabled, and only if it has not been shown
        // before.
        showGuide()
        requireView().findViewById<TextView>(R.id.textPlay).setTextColor(getColorValue(R.color.black_4F4F4F))
        // From this stage on, onResume no longer replays audio, because restartVoice ignores
        // READ_AFTER.
        progressType = ProgressType.READ_AFTER
        resetTextPlayText()
        stopAudioAnimation()
        setViewEnable(true)
        requireView().findViewById<TextView>(R.id.textNext).visibility = View.VISIBLE
        if (isPlayExample()) {
            requireView().findViewById<TextView>(R.id.textShowExample).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textShowExample).visibility = View.GONE
        }
    }

    /**
     * 显示跟读引导框
     */
    private fun showGuide() {
        val location = Rect()
        // Global rect of the record button, used to place the guide's highlight; when this returns
        // false, the positions from the guide layout are left unchanged.
        val hasRectGet = requireView().findViewById<ImageView>(R.id.imageRecord).getGlobalVisibleRect(location)

        if (!isShowReadAfterGuide) {
            // The popup spans the screen width and the real window height over a translucent
            // background.
            guidePopupWindow = PopupWindow(ScreenHelper.screenWidth, ScreenHelper.getRealWindowHeight(activity))
            guidePopupWindow?.setBackgroundDrawable(ColorDrawable(getColorValue(R.color.translucent)))
            guidePopupWindow?.contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_read_after_guide, null)
            guidePopupWindow?.showAtLocation(
                requireView().findViewById<ConstraintLayout>(R.id.viewContainer),
                Gravity.NO_GRAVITY,
                0,
                0
            )
            if (hasRectGet) {
                // Centres the highlight on the record button, offset by dp_28 and dp_38 from its
                // top-left corner; the guide image is placed dp_30 above the button's top.
                guidePopupWindow?.contentView?.findViewById<ReadAfterGuideBgView>(R.id.viewGuide)
                    ?.setCenter(
                        (location.left + getDimenIntValue(R.dimen.dp_28)).toFloat(),
                        (location.top + getDimenIntValue(R.dimen.dp_38)).toFloat()
                    )
                val layoutParams = guidePopupWindow?.contentView?.findViewById<ImageView>(R.id.imageGuide)?.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.topMargin =
                        location.top - getDimenIntValue(R.dimen.dp_30)
                }
            }

            fullScreenImmersive(guidePopupWindow?.contentView)
            // Turning clipping off lets the popup extend over the system bar areas that
            // fullScreenImmersive hides.
            guidePopupWindow?.isClippingEnabled = false
            guidePopupWindow?.contentView?.findViewById<ReadAfterGuideBgView>(R.id.viewGuide)?.setOnClickListener {
                guidePopupWindow?.dismiss()
            }
            // Stored both in memory and in Preference, so the guide opens only once across
            // sessions.
            isShowReadAfterGuide = true
            Preference.isShowReadAfterGuide = true
        }
    }

    /**
     * 全屏沉浸
     *
     * @param guideView
     */
    private fun fullScreenImmersive(guideView: View?) {
        // Immersive sticky flags need KitKat or later; on older versions, or with no view, nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && guideView != null) {
            @SuppressLint("WrongConstant") val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            guideView.systemUiVisibility = uiOptions
        }
    }

    /**
     * 重置播放文字
     */
    private fun resetTextPlayText() {
        requireView().findViewById<TextView>(R.id.textPlay).apply {
            gravity = Gravity.CENTER
            text = "播放"
        }
    }

    /**
     * 重新恢复播放音频
     */
    private fun restartVoice() {
        // Only the three playback stages restart, and each restarts from the word audio; a null
        // stage, READ_AFTER or START_READ_AFTER leaves the screen as it is.
        progressType?.let {
            when (it) {
                ProgressType.PLAY_WORD_AUDIO, ProgressType.PLAY_EXAMPLE_AUDIO, ProgressType.PLAY_WORD_INFO_AUDIO -> startAudio()
                else -> {
                    //do nothing
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        restartVoice()
    }

    override fun onPause() {
        super.onPause()
        // Stopping voice and cancelling evaluation together ends both playback and recording while
        // paused; onResume then decides whether to replay.
        stopVoice()
        cancelOralEval()
    }

    /**
     * 播放单词语音
     */
    private fun startPlayWordAudio(
        maxPlayCount: Int = 1,
        playCount: Int = 1,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Each repeat calls playAudioAnim again, which first stops the previous dot animation.
        playAudioAnim("单词播放中")
        playVoice(getWordVoice(), object : AudioPlayCallBack {
            override fun idle() {
                super.idle()
            }

            override fun start() {
                // The callback receives false when playback starts and true once after the final
                // play.
                callback?.invoke(false)
            }

            override fun end() {
                // Repeats until playCount reaches maxPlayCount: with maxPlayCount 2, the first end
                // replays with playCount 2 and the second end stops the animation and reports
                // true. An error also counts as a play.
                if (playCount >= maxPlayCount) {
                    stopAudioAnim()
                    callback?.invoke(true)
                } else {
                    startPlayWordAudio(maxPlayCount, playCount + 1, callback)
                }
            }

            override fun error() {
                super.error()
                if (playCount >= maxPlayCount) {
                    stopAudioAnim()
                    callback?.invoke(true)
                } else {
                    startPlayWordAudio(maxPlayCount, playCount + 1, callback)
                }
            }
        })
    }

    private val finishStarResult: Runnable = object : Runnable {
        override fun run() {
            recordResultDialogHelper.dismiss()
        }

    }

    /**
     * Stars from the latest evaluation; passed to finishReadAfterStep when Next is tapped or when
     * a score above one star finishes the step.
     */
    internal var starCount = 0

    /**
     * Becomes true once an evaluation earns more than one star.
     */
    internal var isCorrectly: Boolean = false

    internal val recordResultDialogHelper by lazy {
        RecordAudioResultDialogHelper()
    }

    /**
     * The four volume bar views from the record dialog, filled in by showRecordDialog and selected
     * by recordVolumeChange.
     */
    private var volumeViews: Array<View?>? = null

    /**
     * 通知开始跟读动画
     */
    internal fun startOralEvalProgressAnim() {
        // While recording, Next and the example toggle stay usable only in a skippable step.
        showNextEnable(canSkip())
        stopOralEvalProgressAnim()
        requireView().findViewById<TextView>(R.id.textRecord).text = "请跟读"
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imageRecord).visibility = View.INVISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).setAnimation("read_after.json")
        // Listeners are cleared before one is added, so repeated recordings do not fire stacked
        // end handlers.
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).removeAllAnimatorListeners()
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    //do nothing
                }

                // When the recording animation ends, the evaluator is stopped and the result
                // dialog is shown, so the animation's length limits the recording time.
                override fun onAnimationEnd(animation: Animator?) {
                    recordResultDialogHelper.showRecordResultDialog(context)
                    VoiceEvaluatingManager.stop()
                    requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.INVISIBLE
                    requireView().findViewById<ImageView>(R.id.imageRecord).visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {
                    //do nothing
                }

                override fun onAnimationStart(animation: Animator?) {
                    //do nothing
                }

            })
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).playAnimation()
    }


    /**
     * 隐藏跟读动画
     */
    private fun stopOralEvalProgressAnim() {
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imageRecord).visibility = View.VISIBLE
    }


    private var recordAudioDialog: Dialog? = null

    /**
     * 显示跟读录音弹窗
     */
    private fun showRecordDialog(context: Context?) {
        // A context is needed to build the dialog; voice, any previous dialog and any running
        // evaluation are stopped before recording starts.
        context ?: return
        stopVoice()

        dismissRecordDialog()
        VoiceEvaluatingManager.cancel()
        recordAudioDialog = Dialog(context, R.style.transparentDialog)
        recordAudioDialog?.setContentView(R.layout.layout_record_audio_dialog)
        // Index order matters, because recordVolumeChange lights the bars from index 0 upward.
        val views = arrayOfNulls<View>(4)
        views[0] = recordAudioDialog?.findViewById(R.id.viewFirst)
        views[1] = recordAudioDialog?.findViewById(R.id.viewSecond)
        views[2] = recordAudioDialog?.findViewById(R.id.viewThird)
        views[3] = recordAudioDialog?.findViewById(R.id.viewFourth)
        volumeViews = views
        // Closing the dialog stops the evaluator.
        recordAudioDialog?.setOnDismissListener {
            VoiceEvaluatingManager.stop()
        }
        recordAudioDialog?.show()
        startOralEval()
    }

    /**
     * 还原跟读按钮文字
     */
    internal fun resetTextRecord() {
        requireView().findViewById<TextView>(R.id.textRecord).setTextColor(Color.parseColor("#ff4f4f4f"))
        requireView().findViewById<TextView>(R.id.textRecord).text = "跟读"
    }

    private fun recordVolumeChange(volume: Int) {
        // Selects the first volume views: a volume of 2 selects bars 0 and 1, 0 selects none, and
        // 4 or more selects all four.
        volumeViews?.forEachIndexed { index, v ->
            v?.isSelected = (index < volume)
        }
    }

    /**
     * 隐藏录音弹窗
     */
    private fun dismissRecordDialog() {
        recordAudioDialog?.dismiss()
        recordAudioDialog?.setOnDismissListener(null)
    }

    /**
     * 停止音频动画Loading
     */
    private fun stopAudioAnimation() {
        // Also clears any view animation on the audio icon.
        stopAudioAnim()
        requireView().findViewById<ImageView>(R.id.imageAudio).clearAnimation()
    }

    /**
     * 检查录音权限
     */
    private fun checkAudioPermission(activity: Activity?) {
        // Requests both record-audio and write-storage permission; with no activity, nothing is
        // requested.
        activity ?: return
        permissionUtils.requestPermissions(
            this,
            getString(R.string.needRecordPermissions),
            OnPermissionListener(), Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    inner class OnPermissionListener : PermissionUtils.PermissionListener {
        /**
         * On grant, if no stage has started yet and a word is loaded, the word is bound so
         * playback begins now.
         */
        override fun doAfterGrand(vararg permission: String) {
            isPermission = true
            if (progressType == null) {
                wordModel?.run {
                    bindViewData(this)
                }
            }
        }

        /**
         * A denial leaves isPermission false, so the next record tap asks again.
         */
        override fun doAfterDenied(vararg permission: String) {
            isPermission = false
        }

    }

    /**
     * 停止学习状态
     */
    override fun stopStudyState() {
        cancelOralEval()
        stopVoice()
    }

    /**
     * 开启学习状态
     */
    override fun startStudyState() {
        restartVoice()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 开始跟读处理
     */
    private fun startOralEval() {
        // Set before the word check, so onResume does not replay audio even when no word is
        // loaded.
        progressType = ProgressType.START_READ_AFTER
        wordModel?.word?.run {
            // Cancels any running evaluation before starting a new one for the word text.
            cancelOralEval()
            VoiceEvaluatingManager.start(context, this, object : OralEvalListener {
                override fun stop(evalResult: EvalResult) {
                    // Puts the record controls back to their idle state before the score is
                    // handled.
                    cancelOralEval()
                    // A null score counts as 0.
                    starCount = RecordAudioResultDialogHelper.getStarCount(evalResult.score ?: 0f)
                    if (starCount > 1) {
                        isCorrectly = true
                    }
                    // Saves the score for this word, truncated to an Int.
                    viewModel.updateStudyScope(wordModel?.wordId, evalResult.score?.toInt() ?: 0)
                    recordResultDialogHelper.showRecordResultDialog(context)
                    // Runs after the stars are shown: more than one star finishes the step,
                    // otherwise the buttons return so the learner can retry.
                    recordResultDialogHelper.bindStarCount(starCount) {
                        if (starCount > 1) {
                            finishReadAfterStep(starCount)
                        } else {
                            setViewEnable(true)
                            resetTextRecord()
                        }
                    }
                    // The audio button is re-enabled in both cases, having been disabled when
                    // recording began.
                    setImageAudioEnable(true)
                }

                override fun start() {
                    startOralEvalProgressAnim()
                }

                override fun onVolume(value: Int) {
                    //do nothing
                }
            })
        }
    }

    /**
     * 停止跟读
     */
    internal fun cancelOralEval() {
        // Re-enables Next and the example toggle unconditionally, undoing the dimming from
        // startOralEvalProgressAnim.
        showNextEnable(true)
        requireView().findViewById<TextView>(R.id.textRecord).text = "跟读"
        stopOralEvalProgressAnim()
        VoiceEvaluatingManager.cancel()
    }

    /**
     * The codes 1 to 5 follow the order in which the stages occur.
     */
    enum class ProgressType(val type: Int) {
        PLAY_WORD_AUDIO(1),
        PLAY_EXAMPLE_AUDIO(2),
        PLAY_WORD_INFO_AUDIO(3),
        READ_AFTER(4),
        START_READ_AFTER(5)
    }

    /**
     * Null until startAudio or startOralEval first runs; OnPermissionListener and restartVoice
     * both check it.
     */
    private var progressType: ProgressType? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the guide and releases the result dialog helper, the recording animation, the
        // evaluator and the audio animation together with the view.
        guidePopupWindow?.dismiss()
        recordResultDialogHelper.release()
        stopOralEvalProgressAnim()
        VoiceEvaluatingManager.cancel()
        stopAudioAnim()
        clearAnimation()
    }

    private fun clearAnimation() {
        requireView().findViewById<ImageView>(R.id.imageAudio).clearAnimation()
    }

    override fun bindAnswerData(answer: String?) {
    }

    override fun bindOptionData(option: QuestionOption?) {

    }

    /**
     * Reports to the base class that this step offers no hint.
     */
    override fun isShowHint(): Boolean {
        return false
    }
}
