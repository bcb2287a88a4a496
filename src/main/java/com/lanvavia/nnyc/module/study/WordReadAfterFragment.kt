/*
 * Shows one word and its paraphrase in a full-screen dialog, plays the word's recorded voice and
 * lets the learner record themselves reading it for scoring. Audio playback and recording lock
 * each other out: each disables the other button until it ends. A finished evaluation turns the
 * score into a star count, sends the score to the view model and EventBus, and shows a result
 * dialog that animates the stars. The studyCoin LiveData later sets updateScore, the star
 * animation sets scoreAnimEnd, and when both are set and three stars were earned, checkStarCount
 * closes the dialog. Recording is allowed only after the permission listener sets isPermission.
 */
package com.lanvavia.nnyc.module.study

import android.Manifest
import android.animation.Animator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.eventbus.UpdateStudyScoreEvent
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.RecordAudioResultDialogHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.module.viewmodel.WordReadAfterViewModel
import com.lanvavia.nnyc.module.yunshisheng.EvalResult
import com.lanvavia.nnyc.module.yunshisheng.OralEvalListener
import com.lanvavia.nnyc.module.yunshisheng.VoiceEvaluatingManager
import com.lanvavia.nnyc.utils.PermissionUtils

import org.greenrobot.eventbus.EventBus

/**
 * 任务包跟读界面
 */
class WordReadAfterFragment : DialogFragment() {

    /**
     * Stars worked out from the stored listenScore when the view is built; the coin observer shows
     * the larger of this and the incoming value.
     */
    private var initStarCount: Int? = null
    /**
     * Set only when studyCoin emits and cleared at each evaluation start; checkStarCount needs
     * both this flag and scoreAnimEnd.
     */
    private var updateScore = false
    /**
     * Written only by OnPermissionListener; a record tap starts evaluation when this is true and
     * asks for permission again when it is false.
     */
    private var isPermission = false
    lateinit var viewModel: WordReadAfterViewModel
    var wordModel: WordModel? = null
    /**
     * Stars from the latest evaluation, reset to 0 when one starts so an earlier 3 cannot close
     * the dialog.
     */
    var starCount: Int? = null
    /**
     * Becomes true only when the result dialog's star-binding callback runs, after the star
     * animation.
     */
    var scoreAnimEnd = false

    /**
     * 权限工具类
     */
    private val permissionUtils: PermissionUtils by lazy {
        PermissionUtils()
    }

    private val recordResultDialogHelper by lazy {
        RecordAudioResultDialogHelper()
    }

    /**
     * The three star icons in first, second, third order, filled again on every initView; the star
     * at index i is selected when i is below the count.
     */
    private val starViews = mutableListOf<ImageView>()

    companion object {

        private const val KEY_WORD_MODEL = "word_model"


        // The word travels as a Serializable argument so it is read back from arguments in
        // initData; a null model is allowed and leaves the word texts empty.
        fun newInstance(wordModel: WordModel?): WordReadAfterFragment {
            val fragment = WordReadAfterFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_WORD_MODEL, wordModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.wordRepeatAfterDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Factory builds the view model with no arguments; scoping it to this fragment keeps one
        // instance across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WordReadAfterViewModel() as T
            }
        })[WordReadAfterViewModel::class.java]
        return inflater.inflate(R.layout.layout_word_read_after, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first because initView reads wordModel.
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Permission is asked on every resume; the listener's grant branch starts playback.
        checkAudioPermission()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback, the progress animation and the evaluator here because their callbacks
        // dereference view!!, which is null once the view is destroyed.
        recordResultDialogHelper.release()
        stopPlayVideo()
        stopOralEvalProgressAnim()
        VoiceEvaluatingManager.cancel()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun initData() {
        // Safe cast yields null when the argument is missing or of another type.
        wordModel = arguments?.getSerializable(KEY_WORD_MODEL) as? WordModel
    }

    private fun initView() {
        starViews.clear()
        starViews.add(view!!.findViewById(R.id.firstStar))
        starViews.add(view!!.findViewById(R.id.secondStar))
        starViews.add(view!!.findViewById(R.id.thirdStar))
        view!!.findViewById<TextView>(R.id.textWord).text = wordModel?.word
        view!!.findViewById<TextView>(R.id.textCharacteristic).text = WordHelper.getParaphraseAndProperty(wordModel)
        bindClickAction()
        // On each coin value: mark the score updated, pass the coin to the result dialog, show the
        // larger of the stored star count and the coin value (stored 2, coin 1 shows 2), then test
        // whether the dialog should close.
        viewModel.studyCoin.observe(this, Observer {
            updateScore = true
            recordResultDialogHelper.updateAddCoin(it)
            view!!.findViewById<TextView>(R.id.textRecord).text = "再次跟读"
            bindStarView(Math.max(initStarCount ?: 0, (it ?: 0)))
            checkStarCount()
        })
        // A missing listenScore counts as 0, so only a negative stored score hides the stars and
        // keeps the first-time label.
        val wordScore = wordModel?.listenScore ?: 0
        initStarCount = RecordAudioResultDialogHelper.getStarCount(wordScore.toFloat())
        view!!.findViewById<TextView>(R.id.textRecord).text = if (wordScore >= 0) "再次跟读" else "跟读"
        if (wordScore >= 0) {
            bindStarView(initStarCount ?: 0)
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickAction() {
        view!!.findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view!!.findViewById<ImageView?>(R.id.imageAudio)?.setOnClickListener {
            playVideo()
        }
        view!!.findViewById<ImageView?>(R.id.imageRecord)?.setOnClickListener {
            // The audio button is disabled for the whole evaluation and enabled again in the
            // listener's stop callback.
            if (isPermission) {
                setImageAudioEnable(false)
                startOralEval()
            } else {
                checkAudioPermission()
            }
        }
    }

    /**
     * 检测录音权限
     */
    private fun checkAudioPermission() {
        activity?.run {
            // Asks for recording and storage together with a rationale string; the answer comes
            // back through onRequestPermissionsResult to permissionUtils, which calls
            // OnPermissionListener.
            permissionUtils.requestPermissions(this@WordReadAfterFragment,
                    //权限描述
                    getString(R.string.needRecordPermissions),
                    //权限回调
                    OnPermissionListener(),
                    //权限
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is required, otherwise permissionUtils never learns the result and
        // OnPermissionListener is never called.
        permissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Disabling also dims the icon and its label to 0.3 alpha, so the disabled state can be seen.
     */
    fun setImageAudioEnable(enable: Boolean) {
        view!!.findViewById<ImageView>(R.id.imageAudio).isEnabled = enable
        if (enable) {
            view!!.findViewById<ImageView>(R.id.imageAudio).alpha = 1.0f
            view!!.findViewById<TextView>(R.id.textPlay).alpha = 1.0f
        } else {
            view!!.findViewById<ImageView>(R.id.imageAudio).alpha = 0.3f
            view!!.findViewById<TextView>(R.id.textPlay).alpha = 0.3f
        }
    }

    /**
     * Kept so stopAudioAnim can remove the pending post; null whenever no playing animation runs.
     */
    private var voicePlayRunnable: Runnable? = null
    /**
     * 播放的动画
     * @param text String
     */
    private fun playAudioAnim(text: String) {
        // Clears any earlier loop so only one runnable keeps reposting.
        stopAudioAnim()
        // Each 400 ms tick writes the text plus three slots, dots up to pointCount and spaces
        // after: 1 gives dot-space-space, 2 gives two dots and a space, 3 gives three dots, then
        // back to 1. The padding keeps the start-aligned text the same width. The icon alternates
        // between 0.5 and 1.0 alpha on each tick.
        voicePlayRunnable = object : Runnable {
            var pointCount = 1
            var style = true
            override fun run() {
                val buffer = StringBuffer(text)
                for (index in 1..3) {
                    buffer.append(if (index <= pointCount) "." else " ")
                }
                view!!.findViewById<TextView>(R.id.textPlay)?.setTextColor(getColorValue(R.color.origin_fba217))
                view!!.findViewById<TextView>(R.id.textPlay)?.gravity = Gravity.START
                view!!.findViewById<TextView>(R.id.textPlay)?.text = buffer
                pointCount++
                if (pointCount > 3) {
                    pointCount = 1
                }
                // The runnable reposts itself with no end condition; only removeCallbacks in
                // stopAudioAnim ends the loop.
                view!!.findViewById<TextView>(R.id.textPlay)?.postDelayed(this, 400)
                view!!.findViewById<ImageView>(R.id.imageAudio)?.alpha = if (style) 0.5f else 1.0f
                style = !style
            }
        }
        view!!.findViewById<TextView>(R.id.textPlay).postDelayed(voicePlayRunnable, 400)
    }

    /**
     * Restores the centered, dark idle look that playAudioAnim replaced with start gravity and
     * orange text.
     */
    private fun resetTextPlayText() {
        view!!.findViewById<TextView>(R.id.textPlay).gravity = Gravity.CENTER
        view!!.findViewById<TextView>(R.id.textPlay).text = "播放"
        view!!.findViewById<TextView>(R.id.textPlay).setTextColor(getColorValue(R.color.black_4F4F4F))
    }

    /**
     * 开始播放
     */
    private fun playVideo() {
        playAudioAnim("单词播放中")
        // StudyHelper.chooseVoice picks the URL from the model's two voice fields.
        val videoUrl = StudyHelper.chooseVoice(wordModel?.ukVoice, wordModel?.usVoice)
        // Recording is locked during playback; stopAudioAnim, run from end or error, unlocks it.
        setImageRecordEnable(false)
        videoUrl.apply {
            AudioPlayHelper.play(Uri.parse(videoUrl), object : AudioPlayCallBack {
                override fun idle() {
                    super.idle()
                }

                // Both end and error go through stopAudioAnim, which re-enables the record button.
                override fun end() {
                    stopAudioAnim()
                }

                override fun error() {
                    super.error()
                    stopAudioAnim()
                }

                override fun start() {

                }
            })
        }
    }

    /**
     * 停止播放
     */
    private fun stopPlayVideo() {
        // Animation is reset before the player is stopped; both are needed on teardown.
        stopAudioAnim()
        AudioPlayHelper.stop()
    }

    private fun stopAudioAnim() {
        // Re-enables recording and resets the label and icon alpha before removing the pending
        // runnable, so a half-drawn tick cannot survive.
        setImageRecordEnable(true)
        resetTextPlayText()
        view!!.findViewById<ImageView>(R.id.imageAudio).alpha = 1.0f
        voicePlayRunnable?.run {
            view!!.findViewById<TextView>(R.id.textPlay).removeCallbacks(this)
            voicePlayRunnable = null
        }
    }

    /**
     * 开始语音测评
     */
    private fun startOralEval() {
        // With no word nothing starts.
        val word = wordModel?.word
        word?.run {
            // Cancels any earlier evaluation and clears the stars and both close flags before
            // starting a new one.
            cancelOralEval()
            view!!.findViewById<LinearLayout>(R.id.layoutStar).visibility = View.GONE
            updateScore = false
            scoreAnimEnd = false
            starCount = 0
            VoiceEvaluatingManager.start(context, this, object : OralEvalListener {

                override fun stop(evalResult: EvalResult) {
                    // Score to stars, then the score truncated to an int (87.6 gives 87, null
                    // gives 0) goes to the view model and EventBus; the result dialog's star
                    // callback unlocks both buttons, marks the animation done and checks for
                    // closing.
                    cancelOralEval()
                    starCount = RecordAudioResultDialogHelper.getStarCount(evalResult.score ?: 0.0f)
                    viewModel.updateStudyScope(wordModel?.wordId, evalResult.score?.toInt() ?: 0)
                    EventBus.getDefault().post(UpdateStudyScoreEvent(wordModel?.wordId, evalResult.score?.toInt() ?: 0))
                    recordResultDialogHelper.showRecordResultDialog(context)
                    recordResultDialogHelper.bindStarCount(starCount) {
                        scoreAnimEnd = true
                        setViewEnable(true)
                        resetTextRecord()
                        checkStarCount()
                    }
                    setImageAudioEnable(true)
                }

                override fun onVolume(value: Int) {

                }

                override fun start() {
                    startOralEvalProgressAnim()
                }

            })
        }
    }

    /**
     * Called both from the coin observer and from the star-animation callback; whichever comes
     * second sees both flags set and closes the dialog and result dialog if three stars were
     * earned.
     */
    fun checkStarCount() {
        if (updateScore && scoreAnimEnd) {
            starCount?.run {
                if (this == 3) {
                    recordResultDialogHelper.dismiss()
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * A count of 0 only shows the row and leaves the previous selection untouched.
     */
    private fun bindStarView(starCount: Int) {
        view!!.findViewById<LinearLayout>(R.id.layoutStar).visibility = View.VISIBLE
        if (starCount > 0) {
            for (index in starViews.indices) {
                starViews[index].isSelected = index < starCount
            }
        }
    }

    fun resetTextRecord() {
        // Opaque dark grey, the same as the idle play label's colour.
        view!!.findViewById<TextView>(R.id.textRecord).setTextColor(Color.parseColor("#ff4f4f4f"))
        view!!.findViewById<TextView>(R.id.textRecord).text = "再次跟读"
    }

    /**
     * Unlocks or locks both buttons together, as after a finished evaluation.
     */
    fun setViewEnable(enable: Boolean) {
        setImageRecordEnable(enable)
        setImageAudioEnable(enable)
    }

    /**
     * The star row is dimmed together with the record icon and label.
     */
    private fun setImageRecordEnable(enable: Boolean) {
        view!!.findViewById<ImageView>(R.id.imageRecord).isEnabled = enable
        if (enable) {
            view!!.findViewById<LinearLayout>(R.id.layoutStar).alpha = 1.0f
            view!!.findViewById<ImageView>(R.id.imageRecord).alpha = 1.0f
            view!!.findViewById<TextView>(R.id.textRecord).alpha = 1.0f
        } else {
            view!!.findViewById<LinearLayout>(R.id.layoutStar).alpha = 0.3f
            view!!.findViewById<ImageView>(R.id.imageRecord).alpha = 0.3f
            view!!.findViewById<TextView>(R.id.textRecord).alpha = 0.3f
        }
    }

    /**
     * 展示跟读的进度动画
     */
    fun startOralEvalProgressAnim() {
        // Swaps the record icon for the Lottie view and drops older listeners so only one end
        // handler runs per playback; reaching the animation's end is what calls
        // VoiceEvaluatingManager.stop and shows the result dialog.
        stopOralEvalProgressAnim()
        view!!.findViewById<TextView>(R.id.textRecord).text = "请跟读"
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.imageRecord).visibility = View.INVISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).setAnimation("read_after.json")
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).removeAllAnimatorListeners()
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                recordResultDialogHelper.showRecordResultDialog(context)
                VoiceEvaluatingManager.stop()
                view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.imageRecord).visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}

        })
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).playAnimation()
    }

    /**
     * 取消语音测评
     */
    fun cancelOralEval() {
        // Resets the label, hides the progress animation and cancels the evaluator; startOralEval
        // and the stop callback both call this first.
        view!!.findViewById<TextView>(R.id.textRecord).text = "跟读"
        stopOralEvalProgressAnim()
        VoiceEvaluatingManager.cancel()
    }

    /**
     * 停止动画
     */
    private fun stopOralEvalProgressAnim() {
        // Cancels playback and puts the record icon back in place of the animation.
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).cancelAnimation()
        view!!.findViewById<LottieAnimationView>(R.id.lottieRecord).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.imageRecord).visibility = View.VISIBLE
    }

    /**
     * 权限的回调接口
     */
    inner class OnPermissionListener : PermissionUtils.PermissionListener {

        override fun doAfterDenied(vararg permission: String?) {
            isPermission = false
        }

        /**
         * Granting also plays the word at once, which disables recording until playback ends.
         */
        override fun doAfterGrand(vararg permission: String?) {
            isPermission = true
            playVideo()
        }
    }
}
