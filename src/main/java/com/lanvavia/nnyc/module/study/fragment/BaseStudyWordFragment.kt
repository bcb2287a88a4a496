package com.lanvavia.nnyc.module.study.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.transition.Slide
import android.support.transition.Transition
import android.support.transition.TransitionManager
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.bean.OperateData
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.module.study.HintWordDetailDialogFragment
import com.lanvavia.nnyc.module.topic.BaseTopicFragment
import com.lanvavia.nnyc.utils.StringUtil
import com.google.gson.Gson
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener
import com.garrevik.framework.imageloader.ImageLoader

abstract class BaseStudyWordFragment: BaseTopicFragment() {

    companion object {
        const val FIRST_HINT = 1//第一次提示

        const val SECOND_HINT = 2//第二次提示

        const val THIRD_HINT = 3//第三次提示，进入单词详情教学页面

        const val FOUR_HINT = 4//第四次提示，进入单词详情

        // Arguments of the older question pages (StudyFragmentFactory): the question (Serializable)
        // and the JSON of its words' directory entries.
        const val ARG_QUESTION = "study_question"

        const val ARG_WORDS = "study_words"

        // The older pages play their question audio this long after they are shown.
        const val QUESTION_PLAY_DELAY = 300L

    }
    var hintCount: Int = 0

    var errorCount: Int = 0

    private lateinit var rootContainerView: ConstraintLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootContainerView = inflater.inflate(R.layout.fragment_base_study, container, false) as ConstraintLayout
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        container?.run {
            params.apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // The subclass view goes in at index 0, so it is drawn beneath the base layout's own
            // children, including the result animation. With a null container it is never created.
            rootContainerView.addView(createContainerView(inflater, this), 0, params)
        }
        return rootContainerView
    }

    // The older question pages build their whole view in onCreateView and never reach this; for
    // them it gives an empty view.
    open fun createContainerView(inflater: LayoutInflater, container: ViewGroup): View = View(container.context)


    override fun onPause() {
        super.onPause()
        // Playback stops when the page leaves the foreground.
        AudioPlayHelper.stop()
        pauseQuestion()
        onInvisible()
    }

    /*
     * Older question pages (fragment/{choose,spell,etyma,spoke}, shown by StudyFragmentFactory in
     * BaseStudyWordActivity). Their question and word data are read through the extensions in
     * StudyQuestionPage.kt; what follows is what they share with this class.
     */

    /** Study id of the round the page belongs to; the activity tracks collect and error clicks with it. */
    var studyId: String = "0"

    /** True when the page consumed a back press itself; the activity then stays. */
    open val isBackHandled: Boolean
        get() = false

    /** Delayed steps of the page run on this handler; those recorded in pendingRunnables are removed with the view. */
    val handler = Handler(Looper.getMainLooper())

    val mHandler: Handler
        get() = handler

    fun handler(): Handler = handler

    fun getUiHandler(): Handler = handler

    fun mainHandler(): Handler = handler

    val pendingRunnables: MutableList<Runnable> = ArrayList()

    fun pendingRunnables(): MutableList<Runnable> = pendingRunnables

    /** Runs action QUESTION_PLAY_DELAY ms later, unless the view is destroyed first. */
    fun scheduleAfterDelay(action: () -> Unit) {
        val runnable = Runnable { action() }
        pendingRunnables.add(runnable)
        handler.postDelayed(runnable, QUESTION_PLAY_DELAY)
    }

    private var questionStartTime = System.currentTimeMillis()

    /** When the current question was shown (ms); the answer time is counted from it. */
    fun questionStartTime(): Long = questionStartTime

    fun updateQuestionStartTime(time: Long) {
        questionStartTime = time
    }

    /** Compares the user's answer with the right one, ignoring case and surrounding spaces. */
    fun checkAnswer(answer: String?, rightAnswer: String?): Boolean =
            answer != null && rightAnswer != null && answer.trim().equals(rightAnswer.trim(), true)

    fun submitAnswer(answer: String?, rightAnswer: String?): Boolean = checkAnswer(answer, rightAnswer)

    /** Set by StudyFragmentFactory: hands the chosen answer and its result to the study activity. */
    var answerListener: ((answer: String?, isCorrect: Boolean, costTime: Long) -> Unit)? = null

    /** An older page reports its answer; the activity records it and moves the round on. */
    fun onAnswerChosen(answer: String?, isCorrect: Boolean) {
        answerListener?.invoke(answer, isCorrect, System.currentTimeMillis() - questionStartTime)
    }

    fun onAnswerResult(answer: String?, isCorrect: Boolean) {
        onAnswerChosen(answer, isCorrect)
    }

    // The older pages take their answer and options from their question (StudyQuestionPage.kt),
    // not from a study step.
    override fun bindAnswerData(answer: String?) {
    }

    override fun bindOptionData(option: QuestionOption?) {
    }

    /** Title of the page for event tracking. */
    open fun getPageTitle(): String = ""

    open val title: String
        get() = getPageTitle()

    /** Event type of the page for tracking. */
    open fun trackType(): String = getPageTitle()

    // Steps of an older page: the question is shown (onViewCreated), paused and shown again with
    // the activity, reset, restored to its right answer, and its tips (first and second hint).
    open fun onQuestionLoaded() {
    }

    // Visibility of the page: the first time it is shown, every time it is shown, when it leaves.
    open fun onFirstVisible() {
    }

    open fun onVisible() {
    }

    open fun onInvisible() {
    }

    private var shownBefore = false

    /** The page is done: action moves the round on to the next question. */
    fun toNextQuestion(action: () -> Unit) {
        action()
    }

    open fun showQuestion() {
    }

    open fun pauseQuestion() {
    }

    open fun resetQuestion() {
    }

    open fun onStudyResume() {
    }

    open fun restoreSavedAnswer() {
    }

    open fun showTipHtml() {
    }

    open fun bindImageTips() {
    }

    open fun playQuestionDelayed() {
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T : View?> getViewById(id: Int): T? = view?.findViewById<View>(id) as T?

    open fun findViewCached(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {
    }

    fun setPadding(left: Int, right: Int, top: Int, bottom: Int) {
        // The arguments arrive as left, right, top, bottom and are reordered to View's left, top,
        // right, bottom.
        rootContainerView.setPadding(left, top, right, bottom)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint button is enabled once the view exists.
        topicDataProvider?.hintClickEnable(true)
        questionStartTime = System.currentTimeMillis()
        onQuestionLoaded()
        showQuestion()
    }

    override fun onResume() {
        super.onResume()
        if (!shownBefore) {
            shownBefore = true
            onFirstVisible()
        }
        onVisible()
        onStudyResume()
    }

    open fun showHintTip() {
        // Each wrong answer or hint moves one hint level up, so the hint shown depends on how many
        // have come before.
        hintCount++
        errorCount++
        switchHintCount(hintCount)
    }

    /**
     * 根据提示次数切换不同的提示界面
     */
    fun switchHintCount(value: Int) {
        when {
            value == FIRST_HINT -> showFirstHint()

            value == SECOND_HINT -> showSecondHint()

            value == THIRD_HINT -> showThirdHint()

            // Levels 4 and above all land here, so repeated hints keep reopening word detail. A
            // count of 0 or below shows nothing.
            value >= FOUR_HINT -> showFourHint()

        }
    }

    open fun showFirstHint() {
        showTipHtml()
    }

    open fun showSecondHint() {
        bindImageTips()
    }

    /**
     *   点击提示，第三次提示，进入单词详情教学页面
     */
    open fun showThirdHint() {
        goWordDetail { wordDetailDialogDismiss() }
    }

    open fun wordDetailDialogDismiss(){

    }

    /**
     *  点击提示，第四次提示，进入单词详情
     */
    open fun showFourHint() {
        goWordDetail { wordDetailDialogDismiss() }
    }

    /**
     *  根据结果重写{@link resultAnimFinish}
     */
    open fun checkResult(isRight: Boolean) {
        resultAnim(isRight)
        if (isRight) StudyHelper.playCorrectVoice() else StudyHelper.playWrongVoice()
    }

    /**
     *   结果动画开始
     */
    open fun resultAnimStart(isRight: Boolean) {

    }

    /**
     *   动画结束重写该方法可以添加结果页面
     */
    open fun resultAnimFinish(isRight: Boolean) {

    }

    protected fun transitionAnim(sceneRoot: ViewGroup?){
        if (sceneRoot == null) return
        TransitionManager.beginDelayedTransition(sceneRoot, Slide(Gravity.BOTTOM))
    }

    protected fun transitionAnim(sceneRoot: ViewGroup?, transition: Transition){
        if (sceneRoot == null) return
        TransitionManager.beginDelayedTransition(sceneRoot, transition)
    }

    /**
     *  前往单词详情页面
     */
    open fun goWordDetail(callback: (() -> Unit)? = null) {
        // Word audio is stopped so it doesn't overlap the detail page.
        AudioPlayHelper.stop()
        showHintWordDetail(getWordStep()?.wordId, callback)
    }


    open fun goWordDetail(wordId:Long?, callback: (()->Unit)? = null){
        AudioPlayHelper.stop()
        showHintWordDetail(wordId, callback)
    }

    private fun showHintWordDetail(wordId: Long?, callback: (() -> Unit)? = null) {
        val fragment = HintWordDetailDialogFragment.newInstance(wordId) { callback?.invoke() }
        // Nothing is shown while the fragment is detached, and the callback then never runs.
        // commitAllowingStateLoss lets the dialog open after state is saved without throwing.
        if (isAdded) childFragmentManager.beginTransaction()
            .add(fragment, fragment.tag)
            .commitAllowingStateLoss()
    }

    private val clearCheckRunnable = Runnable {
        clearCheck()
    }

    private var resultAnimFinishRunnable: Runnable? = null

    open fun clearCheck() {

    }

    private fun resultAnim(isRight: Boolean) {
        if (isRight) {
            rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult)?.speed = 1.5f
            rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult)?.setAnimation("anim_right.json")
            rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult)?.playAnimation()
            // Old listeners are dropped so repeated correct answers don't stack up and call
            // resultAnimFinish more than once.
            rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult)?.removeAllAnimatorListeners()
            rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult)?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator?) {
                    resultAnimFinish(isRight)
                    resultAnimationEnd(isRight)
                }

                override fun onAnimationStart(animation: Animator?) {
                    // This branch only handles correct answers, so start is always reported as
                    // true.
                    resultAnimStart(true)
                }
            })
        } else {
            // A wrong answer plays no Lottie animation. The selection is cleared after 1000 ms,
            // and the result flow continues at 1500 ms, after the clear.
            rootContainerView.postDelayed(clearCheckRunnable, 1000L)
            resultAnimStart(false)
            // The runnable is kept in a field so stopResultAnim can remove it if the view goes
            // away before it runs.
            resultAnimFinishRunnable = Runnable {
                resultAnimFinish(isRight)
                resultAnimationEnd(isRight)
            }
            resultAnimFinishRunnable?.run {
                rootContainerView.postDelayed(this, 1500L)
            }


        }
    }

    /**
     * Listeners and pending delayed callbacks are removed so no result step reaches the fragment
     * after its view is destroyed.
     */
    private fun stopResultAnim() {
        pendingRunnables.forEach { handler.removeCallbacks(it) }
        pendingRunnables.clear()
        // The older pages build their own view in onCreateView, without the base layout.
        if (!::rootContainerView.isInitialized) return
        rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult).removeAllAnimatorListeners()
        rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult).cancelAnimation()
        rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult).clearAnimation()
        rootContainerView.findViewById<LottieAnimationView>(R.id.imageResult).removeCallbacks(clearCheckRunnable)
        resultAnimFinishRunnable?.run { rootContainerView.removeCallbacks(this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopResultAnim()
    }

    /**
     * 重写该方法可以设置在结果动画完成后进入学习步骤
     */
    open fun resultAnimationEnd(isRight: Boolean) {

        val gson = Gson()
        val operate: OperateData = gson.fromJson(getWordStep()?.operate, OperateData::class.java)
        // A correct answer opens word detail first if forceShowInfo is 1 or any mistake was made
        // on this word, and finishes the step only when that dialog is dismissed. A wrong answer
        // raises the hint level instead.
        if (isRight) {
            //这里做一下判断，如果需要强制显示单词详情页就显示单词详情页
            if (operate.forceShowInfo == 1 || errorCount > 0) {
                goWordDetail { finishStudyStep(errorCount) }
            } else {
                finishStudyStep(errorCount)
            }
        } else {
            showHintTip()
        }
    }


    open fun getWordExampleSpell(content:String?): String{
        // Text with <font markup is blanked by the HTML rule, other text by the @ rule. Null
        // becomes an empty string.
        return if (content != null && content.contains("<font")){
            StringUtil.replaceHtmlByRegular(content,"____")
        }
        else{
            StringUtil.replaceAtByRegular(content ?: "","____")
        }
    }

    fun getWordSoundMark():String?{
        return StudyHelper.chooseVoice(wordModel?.symbolUk, wordModel?.symbolUs)
    }

    /**
     *  获取单词音频路径
     */
    fun getWordVoice(): String? {
        val voice = StudyHelper.chooseVoice(wordModel?.ukVoice, wordModel?.usVoice)
        return StudyHelper.getAudioPath(voice)
    }

    /**
     *  获取单词音频路径
     */
    fun getWordVoice(ukUrl: String?, usUrl: String?): String? {
        val voice = StudyHelper.chooseVoice(ukUrl, usUrl)
        return StudyHelper.getAudioPath(voice)
    }

    fun isWordGroup():Boolean = StudyHelper.isWordGroup(wordModel)

    fun getWordImage(image: String?): String? = StudyHelper.getImagePath(image)

    fun getWordImage(): String? = StudyHelper.getImagePath(wordModel?.image)

    fun getWordExampleEnHtml(): Spanned = StudyHelper.getWordExample(getWordExampleEn())

    fun getWordExampleEnHtml(example: String?): Spanned = StudyHelper.getWordExample(example)

    /**
     * Only the first example is used. An empty list gives null.
     */
    fun getWordExampleEn(): String? = wordModel?.examples?.firstOrNull()?.en

    fun getWordExampleCn(): String? = wordModel?.examples?.firstOrNull()?.cn



    fun getWordExampleVoice(): String? {

        val example = wordModel?.examples?.firstOrNull()

        val voice = StudyHelper.chooseVoice(example?.voiceUk, example?.voiceUs)

        // Unlike getWordVoice, the chosen value is returned without going through getAudioPath.
        return voice

    }

    fun getWordProperty(): String? {

        val paraphrase = wordModel?.paraphrase?.firstOrNull()

        return paraphrase?.k
    }

    fun getWordParaphrase(): String? {
        val paraphrase = wordModel?.paraphrase?.firstOrNull()
        return paraphrase?.v
    }

    fun getParaphraseAndProperty(): String? {

        return WordHelper.getParaphraseAndProperty(wordModel)

    }

    fun loadImage(imageView: ImageView, url: String?) {
        val listener = object : ImageLoadListener {
            override fun <T> onLoadSuccess(result: T?): Boolean {
                // Only Bitmap results are bound, to match asBitmap below.
                if (result is Bitmap) {
                    bindLoadBitmap(imageView, result)
                }
                return true
            }

            override fun onLoadFailed(e: Exception?): Boolean {
                bindLoadFailureImage(imageView)
                return true
            }
        }
        val options = ImageConfig.Builder().imageLoadListener(listener).asBitmap().build()
        ImageLoader.instance().loadImage(imageView, getWordImage(url), options)

    }

    open fun bindLoadBitmap(imageView: ImageView, result: Bitmap) {
        imageView.setImageBitmap(result)
    }

    open fun bindLoadFailureImage(imageView: ImageView) {
    }

    open fun finishStudyStep(errorCount: Int) {

        finishStudyTopicStep(errorCount)

    }



}
