/*
 * A study screen where the user rebuilds a word from its parts. The answer is a comma-separated
 * list of parts; the parts at the indexes in the options become "?" blanks in an EtymaSpellLayout,
 * and an EtymaKeyBoard offers every candidate part as a key. Keyboard taps and spell-layout events
 * are relayed to each other, so key states and the check button's enabled state stay in step.
 * Submitting joins the user's parts and passes them to submitAnswer with the answer's commas
 * removed. A result overlay is shown, and after delayMillis a HideResultRunnable hides it and
 * reports onAnswerResult.
 */
package com.lanvavia.nnyc.module.study.fragment.etyma

import com.lanvavia.nnyc.module.study.fragment.*
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.Group
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.utils.track.StudyTracker
import com.lanvavia.nnyc.widget.AlertDialog
import com.lanvavia.nnyc.widget.IconTextView
import com.growingio.android.sdk.instrumentation.Instrumented

class EtymaSpellFragment : BaseStudyWordFragment() {

    /**
     * Assigned only in onCreateView, so any method here that reaches rootView before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var rootView: View
    /**
     * Held so onDestroyView can dismiss a dialog that is still showing.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_etyma_spell, container, false)

        // Both listeners are registered before bindQuestion fills the spell layout and the keys.
        initKeyBoard()
        initSpellLayout()
        bindQuestion()

        initPromptView()

        return rootView
    }

    /**
     * Kept as a field so that onDestroyView can remove this same instance from the prompt view's
     * queue.
     */
    private val promptRunnable = Runnable {
        rootView.findViewById<IconTextView>(R.id.studyPromptTextView).visibility = View.VISIBLE
    }

    private fun initPromptView() {
        // Outside flip mode the prompt stays invisible and gets no click listener.
        rootView.findViewById<IconTextView>(R.id.studyPromptTextView).visibility = View.INVISIBLE
        val studyMode = getStudyMode()
        if (studyMode != null && studyMode.isFlipMode()) {
            rootView.findViewById<IconTextView>(R.id.studyPromptTextView).postDelayed(promptRunnable, 4000)
            rootView.findViewById<IconTextView>(R.id.studyPromptTextView)
                    .setOnClickListener {
                        // Disabled for delayMillis (1000 ms), so a quick double tap cannot run the
                        // branch below twice.
                        it.isEnabled = false
                        it.postDelayed(object : Runnable {
                            override fun run() {
                                it.isEnabled = true
                            }
                        }, delayMillis)
                        // The first tap only sets the flag and shows the warning; once the flag is
                        // set, each tap reveals the answer.
                        if (!LocalSettings.BookConfig.isWarnSpellPrompt()) {
                            LocalSettings.BookConfig.setWarnSpellPrompt(true)
                            showWarningDialog()
                        } else {
                            revealAnswer()
                        }
                    }
        }

        // Also triggered from showQuestion through performClick, so the answer audio plays
        // whenever a question is shown.
        rootView.findViewById<TextView>(R.id.tipSpellTextView).setOnClickListener {
            playAnswerAudio(null)
        }
        rootView.findViewById<Button>(R.id.spellCheckUpButton).setOnClickListener(SubmitClickListener())
    }

    private fun showWarningDialog() {
        activity?.let { activity ->
            alertDialog = AlertDialog(activity)
            alertDialog?.setTexts(getString(R.string.stringWarnTitle),
                    getString(R.string.stringSpellPrompt),
                    getString(R.string.stringKnow))
            alertDialog?.show()
        }
    }


    /**
     * Shared by the prompt's re-enable delay and by how long the submit result overlay stays
     * visible.
     */
    internal val delayMillis: Long = 1000

    private fun initSpellLayout() {
        rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).onEventListener = (object : EtymaSpellLayout.OnSpellEventListener {
            override fun onSpellErrorChanged(key: Any?, correct: Boolean) {
                // Mirrors the correctness of a filled part onto its key on the keyboard.
                rootView.findViewById<EtymaKeyBoard>(R.id.etymaKeyBoardView).setKeyCorrect(key, correct)
            }

            override fun onSpellFilled(key: Any?, correct: Boolean) {
                rootView.findViewById<EtymaKeyBoard>(R.id.etymaKeyBoardView).setKeySelected(key, correct)
                // The check button stays enabled only while at least one part has been spelled.
                rootView.findViewById<Button>(R.id.spellCheckUpButton).isEnabled = !rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).isSpellEmpty()
            }

            override fun onSpellLongClick(key: Any?, textView: View) {
                // A long press on a filled part starts a drag of the matching keyboard key.
                rootView.findViewById<EtymaKeyBoard>(R.id.etymaKeyBoardView).startDragKeyAt(key, textView)
            }

        })
    }

    private fun initKeyBoard() {
        rootView.findViewById<EtymaKeyBoard>(R.id.etymaKeyBoardView).setOnEtymaKeyListener(object : EtymaKeyBoard.OnEtymaKeyListener {
            override fun onKeyTap(status: EtymaKeyBoard.KeyStatus?, position: String): Boolean {
                // The spell layout decides whether the tap was accepted, and that result is passed
                // back to the keyboard.
                val applyKeyStatus = rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).applyKeyStatus(status, position)
                rootView.findViewById<Button>(R.id.spellCheckUpButton).isEnabled = !rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).isSpellEmpty()
                return applyKeyStatus
            }
        })
    }

    /**
     * Example: answer "in,spect,ion", options ["1"] and allOptions ["spect,duct","ion"] give the
     * parts ["in","?","ion"] and the keys ["spect","duct","ion"]. Each option must be a numeric
     * index inside the parts list, or toInt or the assignment throws.
     */
    fun bindQuestion() {
        val wordString = getQuestionData()?.question?.answer
        val allOptions = getQuestionData()?.question?.allOptions
        val toMutableList = wordString?.split(",")?.toMutableList()
        val indexes = splitWords(getQuestionData()?.question?.options)
        val allKeys = splitWords(allOptions)

        toMutableList?.let { words ->
            // Parts at these indexes are left for the user to spell
            for (index in indexes) {
                words[index.toInt()] = "?"
            }
            rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).addSpellViews(words, R.color.colorUnitStartText, 30)
        }
        rootView.findViewById<EtymaKeyBoard>(R.id.etymaKeyBoardView).setKey(allKeys)

        // The tip word is set only when both meaning and word are non-null, and the two are joined
        // with no separator.
        getAnswerData()?.let { answerData ->
            val text = answerData.meaning
            if (text != null) {
                getAnswerData()?.word?.let {
                    rootView.findViewById<TextView>(R.id.tipsSpellWordTextView).text = it + text
                }
            }
        }

        rootView.findViewById<Button>(R.id.spellCheckUpButton).isEnabled = !rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).isSpellEmpty()
    }

    /**
     * Flattens comma-joined entries, so ["a,b","c"] becomes ["a","b","c"]. A null list gives an
     * empty list, and an empty entry adds one empty string.
     */
    private fun splitWords(list: List<String>?): MutableList<String> {
        val result = mutableListOf<String>()
        list?.forEach {
            result.addAll(it.split(","))
        }
        return result
    }

    override val title: String
        get() = StudyTracker.instance.spellTitle()

    override fun showQuestion() {
        super.showQuestion()
        // The word is spoken automatically only on step 1.
        if (StudyQuestionManager.getInstance().getCurrentStep() == 1) {
            playWord {}
        }
        if (getAnswerData() != null) {
            showTipText(getTipsText(getAnswerData()!!))
        }

        rootView.findViewById<TextView>(R.id.tipSpellTextView).performClick()

        getQuestionData()?.question?.answer?.let { answer ->
            rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).setResultSting(answer.split(","))
        }
    }

    /**
     * This calls super.resetQuestion, not this class's override, so pausing does not play the
     * word. The expected parts are still restored.
     */
    override fun pauseQuestion() {
        super.pauseQuestion()
        super.resetQuestion()
        getQuestionData()?.question?.answer?.let { answer ->
            rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).setResultSting(answer.split(","))
        }
    }

    override fun resetQuestion() {
        super.resetQuestion()
        getQuestionData()?.question?.answer?.let { answer ->
            rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).setResultSting(answer.split(","))
        }
        // Unlike pause, a reset also speaks the word again.
        playWord {}
    }

    fun showTipText(text: String) {
        // An empty tip hides the view with GONE, but the slide animations below still run.
        if (!TextUtils.isEmpty(text)) {
            rootView.findViewById<TextView>(R.id.tipSpellTextView).text = text
            rootView.findViewById<TextView>(R.id.tipSpellTextView).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.tipSpellTextView).visibility = View.GONE
        }

        // Because the helper runs from `to` back to `from`, the tip slides from 180 to rest at 0.
        // The spell layout, tip word and voice icon move from 0 to -40 and stay lifted 40 px.
        animateTranslationY(rootView.findViewById<TextView>(R.id.tipSpellTextView), 0f, 180f)
        animateTranslationY(rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText), -40f, 0f)
        animateTranslationY(rootView.findViewById<TextView>(R.id.tipsSpellWordTextView), -40f, 0f)
        animateTranslationY(rootView.findViewById<ImageView>(R.id.voiceImageView), -40f, 0f)
    }

    // Animates translationY from the third argument back to the second
    private fun animateTranslationY(target: View, from: Float, to: Float) {
        ObjectAnimator.ofFloat(target, "translationY", to, from)
                .apply {
                    // Each slide lasts 200 ms and starts right away.
                    duration = 200
                    start()
                }
    }

    fun revealAnswer() {
        // An empty user answer is submitted against the answer with its commas kept, unlike the
        // check button. The result is then reported as incorrect with no user text.
        val answer = getQuestionData()?.question?.answer ?: ""
        submitAnswer("", answer)
        onAnswerResult(null, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes a prompt reveal that is still pending, so it cannot run after the view is gone.
        // Then the cache of the destroyed hierarchy is cleared.
        rootView.findViewById<IconTextView>(R.id.studyPromptTextView).removeCallbacks(promptRunnable)
        alertDialog?.dismiss()
        clearViewCache()
    }


    inner class SubmitClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            // Stays disabled until HideResultRunnable re-enables it, which blocks a second submit
            // while the result is showing.
            rootView.findViewById<Button>(R.id.spellCheckUpButton).isEnabled = false

            val userSpells = rootView.findViewById<EtymaSpellLayout>(R.id.wordSpellEditText).getText()
            // Joins the user's parts with no separator, so ["in","spect","ion"] becomes
            // "inspection". That matches the answer "in,spect,ion" once its commas are removed.
            val builder = userSpells.fold(StringBuilder()) { sb, s -> sb.append(s) }

            val correct = submitAnswer(builder.toString(), getQuestionData()?.question?.answer?.replace(",", "") ?: "")
            rootView.findViewById<Group>(R.id.resultImageViewGroup).visibility = View.VISIBLE

            if (correct) {
                rootView.findViewById<ImageView>(R.id.resultStarImageView).visibility = View.VISIBLE
                val animatorSet = AnimatorSet()
                // The star grows to twice its size over 300 ms, and onAnimationEnd then fades it
                // out over 200 ms.
                val scaleX = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.resultStarImageView), "scaleX", 1F, 2F)
                val scaleY = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.resultStarImageView), "scaleY", 1F, 2F)
                animatorSet.duration = 300
                animatorSet.playTogether(scaleX, scaleY)

                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        val valueAnimator = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.resultStarImageView), "alpha", 1F, 0F)
                        valueAnimator.duration = 200
                        valueAnimator.start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                animatorSet.start()


                rootView.findViewById<ImageView>(R.id.resultImageView)
                        .background = resources.getDrawable(R.drawable.drawable_study_answer_true)
                rootView.findViewById<ImageView>(R.id.resultBadgeImageView)
                        .setImageDrawable(resources.getDrawable(R.drawable.icon_study_answer_badge_true))
            } else {
                rootView.findViewById<ImageView>(R.id.resultImageView)
                        .setBackground(resources.getDrawable(R.drawable.drawable_study_answer_false))
                rootView.findViewById<ImageView>(R.id.resultBadgeImageView)
                        .setImageDrawable(resources.getDrawable(R.drawable.icon_study_answer_badge_false))
            }
            val hideResultRunnable = HideResultRunnable(rootView, builder.toString(), correct)
            // Besides being posted on mHandler, the runnable is recorded in pendingRunnables.
            pendingRunnables.add(hideResultRunnable)
            mHandler.postDelayed(hideResultRunnable, delayMillis)
        }
    }

    /**
     * Captures the spelled text and the correctness at submit time, so edits made during the delay
     * do not change what gets reported.
     */
    inner class HideResultRunnable(view: View, result: String, correct: Boolean) : Runnable {
        override fun run() {

            rootView.findViewById<Button>(R.id.spellCheckUpButton).isEnabled = true
            // Hides the overlay through the captured view, while the button is re-enabled through
            // rootView.
            resultView.findViewById<Group>(R.id.resultImageViewGroup).visibility = View.GONE
            onAnswerResult(resultText, isCorrect)
        }

        private var resultView: View = view
        private var resultText: String = result
        private var isCorrect = correct
    }

    fun playAnswerAudio(frameAnimator: AnimationDrawable?) {
        // Audio plays only when the target word, the question data and its bookId are all present;
        // otherwise nothing happens.
        getTargetWord()?.let { targetWord ->
            getQuestionData()?.let { questionData ->
                questionData.bookId?.let { bookId ->
                    playAudio(bookId, targetWord, AudioAnimationCallback(frameAnimator))
                }
            }
        }
    }

    /**
     * Created on first lookup and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun <T : View?> getViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache?.get(id)
        // A cached null cannot be told apart from a missing entry, so ids that resolve to no view
        // are looked up again on each call. When getView() is null, nothing is cached and null is
        // returned.
        if (view == null) {
            val fragmentView = getView()
            if (fragmentView != null) {
                view = fragmentView.findViewById(id)
                viewCache!![id] = view
            }
        }

        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        return view as T?
    }

    override fun clearViewCache() {
        // Empties the map so that views from a destroyed hierarchy are not returned after the view
        // is created again.
        viewCache?.clear()
    }

}
