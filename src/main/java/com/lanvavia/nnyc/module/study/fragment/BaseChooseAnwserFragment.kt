/*
 * Provides the shared screen for four-choice answer questions: it inflates a fixed layout, lets a
 * subclass insert its own content and set up views, then wires four choice views to one click
 * listener. A tap turns the choice into an index string, compares it with the current question's
 * answer, and marks that choice right or wrong with an animated star and badge. After a fixed
 * delay a posted runnable re-enables all choices, hides their marks and reports the choice through
 * onAnswerChosen. restoreSavedAnswer reuses the same marking path to show the stored answer as
 * correct.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.utils.AudioController.AnimationCallback
import com.lanvavia.nnyc.utils.track.StudyTracker
import com.lanvavia.nnyc.widget.ClickBinder

abstract class BaseChooseAnwserFragment : BaseStudyWordFragment() {

    val codeOne: Int = 1
    val codeTwo: Int = 2
    val codeThree: Int = 3
    protected lateinit var rootView: View
    /**
     * Regex for a font tag: group 1 captures the tag's attributes and group 2 the inner text,
     * matched lazily so each tag closes at its own nearest closing tag.
     */
    val fontPattern: String = "<font ([^\"]*)>(.*?)</font>"
    val defaultIndex: Int = 0
    private var answerAnimation: AnimationDrawable? = null
    private val callback = DrawableAnimationCallback()
    private val noSelectionCode = -100
    /**
     * Milliseconds between showing the result mark and running ResetChoicesRunnable.
     */
    val feedbackDelay: Long = 1000L

    abstract fun initLayout()

    abstract fun createContentView(): View?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is not attached to the container here; the fragment framework attaches the
        // returned view. rootView is assigned before createContentView runs, so subclasses may
        // already look views up in it.
        rootView = inflater.inflate(R.layout.fragment_englishtochinese, container, false)
        val contentView = createContentView()
        if (contentView != null) {
            // The subclass content fills the whole frame; if createContentView returns null the
            // frame is left empty.
            val attrs = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            rootView.findViewById<FrameLayout>(R.id.linearLayout3)
                .addView(contentView, attrs)
        }
        // initLayout runs after the content view is in place, so a subclass can find views that
        // createContentView added.
        initLayout()
        bindChoiceClicks()
        return rootView
    }

    /**
     * Every one of the four choice views shares the same listener, and disableChoices is passed as
     * the extra action for each binding.
     */
    fun bindChoiceClicks() {
        ClickBinder.bind(rootView.findViewById(R.id.choiceChineseNo1), choiceClickListener) { disableChoices() }
        ClickBinder.bind(rootView.findViewById(R.id.choiceChineseNo2), choiceClickListener) { disableChoices() }
        ClickBinder.bind(rootView.findViewById(R.id.choiceChineseNo3), choiceClickListener) { disableChoices() }
        ClickBinder.bind(rootView.findViewById(R.id.choiceChineseNo4), choiceClickListener) { disableChoices() }
    }

    /**
     * Disables every choice so no second answer can be taken while feedback shows;
     * ResetChoicesRunnable turns them back on.
     */
    private fun disableChoices() {
        rootView.findViewById<View>(R.id.choiceChineseNo1).isEnabled = false
        rootView.findViewById<View>(R.id.choiceChineseNo2).isEnabled = false
        rootView.findViewById<View>(R.id.choiceChineseNo3).isEnabled = false
        rootView.findViewById<View>(R.id.choiceChineseNo4).isEnabled = false
    }

    override fun onQuestionLoaded() {
        super.onQuestionLoaded()
        if (StudyQuestionManager.getInstance().currentStep == 1) {
            scheduleAfterDelay { }

        }
    }

    /**
     * Marks the stored answer's choice as correct: answer "0" maps to the first choice, up to "3"
     * for the fourth. Any other value, or a missing question, leaves the screen unchanged.
     */
    override fun restoreSavedAnswer() {
        var currentQuestion = currentQuestion()
        if (currentQuestion != null && currentQuestion!!.question != null) {
            when (currentQuestion!!.question?.answer) {
                "0" -> {
                    var chineseNo1 = rootView.findViewById<View>(R.id.choiceChineseNo1)
                    if (chineseNo1 != null) {
                        showAnswerResult(chineseNo1, true)
                    }

                }
                "1" -> {
                    var chineseNo1 = rootView.findViewById<View>(R.id.choiceChineseNo2)
                    if (chineseNo1 != null) {
                        showAnswerResult(chineseNo1, true)
                    }
                }
                "2" -> {
                    var chineseNo1 = rootView.findViewById<View>(R.id.choiceChineseNo3)
                    if (chineseNo1 != null) {
                        showAnswerResult(chineseNo1, true)
                    }
                }
                "3" -> {
                    var chineseNo1 = rootView.findViewById<View>(R.id.choiceChineseNo4)
                    if (chineseNo1 != null) {
                        showAnswerResult(chineseNo1, true)
                    }
                }
            }
        }

    }

    /**
     * Shows the result group inside the given choice view. For a right answer the star grows from
     * 1x to 2x in both axes over 300 ms, then fades from full to zero alpha over 200 ms, and the
     * true background and badge are set; a wrong answer only sets the false background and badge,
     * leaving the star as it was.
     */
    private fun showAnswerResult(v: View, isRight: Boolean) {
        val resultImgView = v.findViewById<Group>(R.id.resultImageViewGroup)
        resultImgView.visibility = View.VISIBLE
        if (isRight) {
            val resultStarImgView = v.findViewById<ImageView>(R.id.resultStarImageView)
            resultStarImgView.visibility = View.VISIBLE
            // Alpha is reset to 1 because the fade at the end of an earlier animation left the
            // star invisible.
            resultStarImgView.alpha = 1.0f
            val animatorSet = AnimatorSet()
            val animatorX =
                ObjectAnimator.ofFloat(v.findViewById<ImageView>(R.id.resultStarImageView), View.SCALE_X.name, (1.0f), (2.0f))
            val animatorY =
                ObjectAnimator.ofFloat(v.findViewById<ImageView>(R.id.resultStarImageView), View.SCALE_Y.name, (1.0f), (2.0f))
            animatorSet.duration = 300
            animatorSet.playTogether(animatorX, animatorY)
            // The fade is started only when the scale animation ends, so the star grows first and
            // then disappears.
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    val alpha =
                        ObjectAnimator.ofFloat(v.findViewById<ImageView>(R.id.resultStarImageView), View.ALPHA.name, (1.0f), (0.0f))
                    alpha.duration = 200
                    alpha.start()
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            animatorSet.start()
            var resultImageViewGroup = v.findViewById<ImageView>(R.id.resultImageView)
            resultImageViewGroup.setBackgroundResource(R.drawable.drawable_study_answer_true)
            var resultBadgeImageView = v.findViewById<ImageView>(R.id.resultBadgeImageView)
            resultBadgeImageView.setImageResource(R.drawable.icon_study_answer_badge_true)
        } else {
            var resultImageViewGroup = v.findViewById<ImageView>(R.id.resultImageView)
            resultImageViewGroup.setBackgroundResource(R.drawable.drawable_study_answer_false)
            var resultBadgeImageView = v.findViewById<ImageView>(R.id.resultBadgeImageView)
            resultBadgeImageView.setImageResource(R.drawable.icon_study_answer_badge_false)

        }
    }

    override fun onStudyResume() {
        super.onStudyResume()

        scheduleAfterDelay { }
    }

    override fun getPageTitle(): String {
        return StudyTracker.pageTitle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps the tapped view to its index and compares it, as a string, with the question's answer
     * through checkAnswer.
     */
    inner class ChoiceClickListener : View.OnClickListener {


        override fun onClick(v: View?) {
            // If the view matches none of the four choices, the index stays at 0 and is treated as
            // the first choice.
            var resultIndex = 0
            if (v != null) {
                if (v == rootView.findViewById<View>(R.id.choiceChineseNo1)) {
                    resultIndex = 0
                } else if (v == rootView.findViewById<View>(R.id.choiceChineseNo2)) {
                    resultIndex = 1
                } else if (v == rootView.findViewById<View>(R.id.choiceChineseNo3)) {
                    resultIndex = 2
                } else if (v == rootView.findViewById<View>(R.id.choiceChineseNo4)) {
                    resultIndex = 3
                }
                // For example, tapping the third choice gives index 2 and the string "2", which is
                // then compared with the stored answer text.
                val strResult = resultIndex.toString()
                // A missing question or answer is compared as an empty string.
                val answerRecord = currentQuestion()?.question?.answer?:""
                val isRight = checkAnswer(strResult, answerRecord)

                showAnswerResult(v!!, isRight)

                val resetChoicesRunnable = ResetChoicesRunnable(v, strResult, isRight)
                // The runnable is added to the list from pendingRunnables() before it is posted,
                // so that list holds it while it waits.
                pendingRunnables().add(resetChoicesRunnable)
                handler().postDelayed(resetChoicesRunnable, feedbackDelay)

            }


        }


    }

    /**
     * Re-enables the choices, hides their result marks and reports the chosen answer.
     */
    inner class ResetChoicesRunnable(
        private var clickedView: View,
        private var resultText: String,
        private var isCorrect: Boolean
    ) : Runnable {
        /**
         * Resetting undoes what the click did: choices disabled by disableChoices become enabled,
         * and the group and star made visible by showAnswerResult are hidden on all four choices,
         * not only the tapped one. onAnswerChosen runs last, after the screen is back to its
         * unanswered state.
         */
        override fun run() {
            rootView.findViewById<View>(R.id.choiceChineseNo1).isEnabled = true
            rootView.findViewById<View>(R.id.choiceChineseNo2).isEnabled = true
            rootView.findViewById<View>(R.id.choiceChineseNo3).isEnabled = true
            rootView.findViewById<View>(R.id.choiceChineseNo4).isEnabled = true
            val grpChoiceChineseNo1 = rootView.findViewById<View>(R.id.choiceChineseNo1).findViewById<Group>(R.id.resultImageViewGroup)
            grpChoiceChineseNo1.visibility = View.GONE
            val grpChoiceChineseNo2 = rootView.findViewById<View>(R.id.choiceChineseNo2).findViewById<Group>(R.id.resultImageViewGroup)
            grpChoiceChineseNo2.visibility = View.GONE
            val grpChoiceChineseNo3 = rootView.findViewById<View>(R.id.choiceChineseNo3).findViewById<Group>(R.id.resultImageViewGroup)
            grpChoiceChineseNo3.visibility = View.GONE
            val grpChoiceChineseNo4 = rootView.findViewById<View>(R.id.choiceChineseNo4).findViewById<Group>(R.id.resultImageViewGroup)
            grpChoiceChineseNo4.visibility = View.GONE
            val starOne = rootView.findViewById<View>(R.id.choiceChineseNo1).findViewById<ImageView>(R.id.resultStarImageView)
            starOne.visibility = View.GONE
            val starTwo = rootView.findViewById<View>(R.id.choiceChineseNo2).findViewById<ImageView>(R.id.resultStarImageView)
            starTwo.visibility = View.GONE
            val starThree = rootView.findViewById<View>(R.id.choiceChineseNo3).findViewById<ImageView>(R.id.resultStarImageView)
            starThree.visibility = View.GONE
            val starFour = rootView.findViewById<View>(R.id.choiceChineseNo4).findViewById<ImageView>(R.id.resultStarImageView)
            starFour.visibility = View.GONE
            onAnswerChosen(resultText, isCorrect)
        }
    }

    inner class DrawableAnimationCallback : AnimationCallback() {

        /**
         * Rewinds the frame animation to its first frame before stopping, so it rests on frame 0
         * rather than where it stopped. Both this and onAnimationStart do nothing while
         * answerAnimation is null.
         */
        override fun onAnimationStop() {
            super.onAnimationStop()
            answerAnimation?.apply {
                selectDrawable(0)
                stop()
            }
        }

        override fun onAnimationStart() {
            answerAnimation?.start()
        }

    }

    /**
     * Created when the fragment is constructed, so it exists before onCreateView calls
     * bindChoiceClicks, even though it is declared last.
     */
    private var choiceClickListener = ChoiceClickListener()

}
