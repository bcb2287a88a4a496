/*
 * Shows a fill-in-the-blank question. A header view from createContentView holds a sentence with
 * the target word replaced by a blank, plus its translation, while the four option rows in
 * rootView take the question's options. When the question or its image tips load, the word's
 * phonogram goes into one of two tip panels. showTipTransition then reveals that panel and slides
 * the sentence block up by the panel's measured height.
 */
package com.lanvavia.nnyc.module.study.fragment.choose

import com.lanvavia.nnyc.module.study.fragment.*
import android.animation.ObjectAnimator
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.study.fragment.BaseChooseAnwserFragment
import com.garrevik.framework.imageloader.ImageOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoaders

class ChooseWordByExampleFragment : BaseChooseAnwserFragment() {
    private val blankText = " _____"
    private val underlineStart = "<u>"
    private val underlineEnd = "</u>"
    private val nbspSpacer = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
    /**
     * Set in createContentView; every other method reads its views from here, so that call must
     * come first.
     */
    private lateinit var tipsView : View

    override fun createContentView(): View {
        tipsView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_word_by_example_tip, null)
        return tipsView
    }

    /**
     * 题目加载完成
     */
    override fun onQuestionLoaded() {
        super.onQuestionLoaded()
        // The tip appears only when both the word entry and its phonogram are non-null.
        getWordsDirectory()?.let {
            getPhonogram(it)?.let {
                tipsView.findViewById<TextView>(R.id.tipChineseTextView).setText(it)
                showTipTransition(true, it, tipsView.findViewById(R.id.tipContentLayout) as ConstraintLayout)
            }
        }
    }
    // 显示提示图片
    override fun bindImageTips() {
        super.bindImageTips()

        // Hidden first so that a missing image path or CDN base URL never leaves an old picture
        // showing.
        tipsView.findViewById<RoundedImageView>(R.id.questionImageView).visibility = View.GONE

        getWordsDirectory()?.imagePath?.let { imagePath ->
            ConfigManager.getInstance().configData?.config?.cdnUrl?.let {
                // Joined without a separator: base "cdn/" plus "img/a.png" gives "cdn/img/a.png".
                val imageUrl = it + imagePath
                ImageLoaders.getInstance().load(tipsView.findViewById(R.id.questionImageView), imageUrl, ImageOptions.getDefault())
                tipsView.findViewById<RoundedImageView>(R.id.questionImageView).visibility = View.VISIBLE
            }
        }
        getWordsDirectory()?.let {
            getPhonogram(it)?.let {
                tipsView.findViewById<TextView>(R.id.tipImageChineseTextView).setText(it)
                // Each showTipTransition call hides both panels first, so whichever of this method
                // and onQuestionLoaded runs later decides which panel is visible.
                showTipTransition(true, it, tipsView.findViewById(R.id.tipImageContentLayout) as ConstraintLayout)
            }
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
        getWordsDirectory()?.text?.let {
            // 用空白横线替换句子中的单词
            val regex = Regex(fontPattern)
            // Every match of fontPattern becomes " _____" with a leading space, so each marked
            // occurrence of the word is blanked, not only the first.
            val text = regex.replace(it, blankText)

            // 显示单词的句子
            tipsView.findViewById<TextView>(R.id.wordNameTextView).setText(text)
        }

        getWordsDirectory()?.translation?.let {
            tipsView.findViewById<TextView>(R.id.wordChineseTextView).text = it
        }

    }

    /**
     * 转场动画 -- 平移
     */
    fun showTipTransition(show: Boolean, strTip: String, view: View) {
        tipsView.findViewById<ConstraintLayout>(R.id.tipContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ConstraintLayout>(R.id.tipImageContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ImageView>(R.id.lineChineseToEnglishImageView).visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        // Waits for the panel's next layout to read its real height, then removes itself so the
        // slide runs once per call.
        view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = view.height
                // Slides the sentence block from 0 to minus the panel height over 200 ms, so a 90
                // px panel leaves it 90 px higher.
                animateTranslationY(tipsView.findViewById<ConstraintLayout>(R.id.wordContentLayout), -height.toFloat(), 0F)
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        view.requestLayout()
        view.visibility = View.VISIBLE
    }

    /**
     * Takes the end value before the start, the reverse of ofFloat's order, so callers pass the
     * target first.
     */
    private fun animateTranslationY(view: View, endY: Float, startY: Float) {
        val translationAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY)
        translationAnimator.setDuration(200)
        translationAnimator.start()
    }
}
