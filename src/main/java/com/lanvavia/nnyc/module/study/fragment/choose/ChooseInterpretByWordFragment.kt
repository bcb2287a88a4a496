/*
 * Shows a word-to-meaning multiple-choice question. A header view built by createContentView holds
 * the word, its phonogram and a speaker button, while the four option rows in rootView take the
 * question's options. When the question or its image tips load, the word's text is rendered as
 * HTML into one of two tip panels. showTipTransition then reveals that panel and slides the word
 * block up by the panel's measured height. Audio plays when the word block is tapped, with a
 * tracking event, and once on its own 300 ms after the first resume while visible.
 */
package com.lanvavia.nnyc.module.study.fragment.choose

import com.lanvavia.nnyc.module.study.fragment.*
import android.animation.ObjectAnimator
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.study.fragment.BaseChooseAnwserFragment
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.garrevik.framework.imageloader.ImageOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoaders

class ChooseInterpretByWordFragment : BaseChooseAnwserFragment() {
    /**
     * Created in initLayout and shared by the speaker button background and every playback
     * callback, so the button animates while audio plays.
     */
    private var audioDrawable: AnimationDrawable? = null

    private val blankText = " _____"
    private val underlineStart = "<u>"
    private val underlineEnd = "</u>"
    private val nbspSpacer = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
    /**
     * Cleared as soon as the first automatic playback is scheduled, so later resumes do not replay
     * the word.
     */
    private var animatePending = true
    lateinit var tipsView : View

    override fun createContentView(): View {
        // Kept in tipsView because every other method looks up its views there, so this must run
        // before any of them.
        tipsView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_word_tip, null)
        return tipsView
    }

    /**
     * 题目加载完成
     */
    override fun onQuestionLoaded() {
        super.onQuestionLoaded()
        // Nothing is shown when the word entry or its text is null.
        getWordsDirectory()?.text?.let {
            tipsView.findViewById<TextView>(R.id.tipChineseTextView).setText(Html.fromHtml(it))
            showTipTransition(true, it, tipsView.findViewById(R.id.tipContentLayout) as ConstraintLayout)
        }
    }

    // 显示提示图片
    override fun bindImageTips() {
        super.bindImageTips()

        // Hidden first so that a question with no image, or no configured CDN base URL, never
        // shows the previous picture.
        tipsView.findViewById<RoundedImageView>(R.id.questionImageView).visibility = View.GONE

        getWordsDirectory()?.imagePath?.let { imagePath ->
            ConfigManager.getInstance().configData?.config?.cdnUrl?.let {
                // Plain concatenation with no separator added: base "cdn/" and path "img/a.png"
                // give "cdn/img/a.png", so the base must end with its own separator.
                val imageUrl = it + imagePath
                ImageLoaders.getInstance().load(tipsView.findViewById(R.id.questionImageView), imageUrl, ImageOptions.getDefault())
                tipsView.findViewById<RoundedImageView>(R.id.questionImageView).visibility = View.VISIBLE
            }
        }
        getWordsDirectory()?.text?.let {
            tipsView.findViewById<TextView>(R.id.tipImageChineseTextView).setText(Html.fromHtml(it))
            // This method and onQuestionLoaded both call showTipTransition, and each call hides
            // both panels first, so the panel from the later call is the one left visible.
            showTipTransition(true, it, tipsView.findViewById(R.id.tipImageContentLayout) as ConstraintLayout)
        }
    }

    override fun initLayout() {
        getQuestionData()?.question?.options?.let { choices ->
            try {
                rootView.findViewById<View>(R.id.choiceChineseNo1).findViewById<TextView>(R.id.wordDetailsTextView).setText(choices.get(defaultIndex))
                rootView.findViewById<View>(R.id.choiceChineseNo2).findViewById<TextView>(R.id.wordDetailsTextView).setText(choices.get(codeOne))
                rootView.findViewById<View>(R.id.choiceChineseNo3).findViewById<TextView>(R.id.wordDetailsTextView).setText(choices.get(codeTwo))
                rootView.findViewById<View>(R.id.choiceChineseNo4).findViewById<TextView>(R.id.wordDetailsTextView).setText(choices.get(codeThree))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        getWordsDirectory()?.let {
            tipsView.findViewById<TextView>(R.id.wordChineseTextView).setText(it.word)
            tipsView.findViewById<TextView>(R.id.phonogramChineseTextView).setText(getPhonogram(it))

        }
        audioDrawable = resources.getDrawable(R.drawable.animation_audio) as AnimationDrawable
        tipsView.findViewById<Button>(R.id.spearChineseButton).setBackgroundDrawable(audioDrawable)
        // A tap anywhere on the word block, not only on the speaker button, reports the play event
        // when a word id exists and then plays the audio. Playback still runs without a word id.
        tipsView.findViewById<ConstraintLayout>(R.id.wordContentLayoutOut).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View){
                    //上报音频播放埋点
                    getQuestionData()?.let {
                        val wordId = it.wordId
                        wordId?.let { wid ->
                            eventTracker.trackAudioPlay(getPageTitle(), wid, it.question?.questionId)
                        }
                    }
                    playAudio()
            }
        });
    }

    override fun onResume() {
        super.onResume()
        // If the fragment is not yet visible, the flag stays set and the next visible resume
        // schedules the playback.
        if (animatePending && isVisible) {
            handler.postDelayed(object :Runnable{
                override fun run(){
                    playAudio()
                }
            },  300)
            animatePending = false
        }
    }

    private fun playAudio() {
        // Both an audio URL and a book id are needed; if either is null, the tap or autoplay does
        // nothing.
        getAudioUrl()?.let {
            getQuestionData()?.bookId?.let { bookId ->
                playAudioFile(bookId, it, AudioAnimationCallback(audioDrawable))
            }
        }
    }

    /**
     * 转场动画 -- 平移
     */
    fun showTipTransition(show: Boolean, strTip: String, view: View) {
        // Hiding both panels before showing the chosen one keeps only one tip visible at a time.
        tipsView.findViewById<ConstraintLayout>(R.id.tipContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ConstraintLayout>(R.id.tipImageContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ImageView>(R.id.lineChineseToEnglishImageView).visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        // The panel's height is known only after layout, so the slide waits for the next layout
        // pass. The listener then removes itself, so the slide runs once per call.
        view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = view.height
                // Moves the word block from translation 0 to minus the panel height, so a 120 px
                // panel lifts it 120 px.
                animateTranslationY(tipsView.findViewById<ConstraintLayout>(R.id.wordContentLayout), -height.toFloat(), 0F)
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        view.requestLayout()
        view.visibility = View.VISIBLE
    }

    /**
     * Takes the end value before the start, the reverse of ofFloat's order. The animation lasts
     * 200 ms and leaves the view at endY.
     */
    private fun animateTranslationY(view: View, endY: Float, startY: Float) {
        val translationAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY)
        translationAnimator.setDuration(200)
        translationAnimator.start()
    }
}
