/*
 * Shows a question where the learner reads a Chinese interpretation and picks one of four options,
 * with a tip panel that shows the example sentence. tipsView is inflated once in
 * createContentView, and every later callback reads its child views, so it must run first.
 * onQuestionLoaded puts the sentence into the tip panel with its marked part blanked out and
 * slides the panel in. showTipHtml later replaces that text with an underlined first-letter hint
 * followed by the translation. initLayout fills the four option cards and the word header, and
 * findViewCached keeps found views until onDestroyView.
 */
package com.lanvavia.nnyc.module.study.fragment.choose

import com.lanvavia.nnyc.module.study.fragment.*
import android.animation.ObjectAnimator
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.fragment.BaseChooseAnwserFragment

/**
 * 中译英选择题
 */
class ChooseWordByInterpretFragment : BaseChooseAnwserFragment() {

    private val blankString = " _____"
    private val underlineStart = "<u>"
    private val underlineEnd = "</u>"
    private val spaceEntity = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
    /**
     * Assigned only in createContentView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tipsView: View

    override fun createContentView(): View {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied until
        // a container adds it.
        tipsView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_word_tip, null)
        return tipsView
    }

    override fun onQuestionLoaded() {
        super.onQuestionLoaded()
        wordsDirectoryData?.let { item ->
            item.sentence?.let {
                // Every match of fontPattern becomes blankString, so each marked span in the
                // sentence turns into a fill-in gap.
                tipsView.findViewById<TextView>(R.id.tipChineseTextView).text = it.replace(fontPattern.toRegex(), blankString)
                revealTipContent(true,"",tipsView.findViewById(R.id.tipContentLayout))
            }
        }
    }

    override fun showTipHtml() {
        super.showTipHtml()

        wordsDirectoryData?.let { item ->
            if (!TextUtils.isEmpty(item.sentence) && !TextUtils.isEmpty(item.word) && !TextUtils.isEmpty(item.sentenceTranslation)) {
                var str = ""
                // The isEmpty check on word above guarantees substring(0, 1) has a character, e.g.
                // word "apple" gives "<u>a" + seven &nbsp; + "</u>" as the hint.
                str += item.sentence!!.replace(fontPattern.toRegex(), underlineStart + item.word!!.substring(0, 1) + spaceEntity + underlineEnd)
                str += "<br />" + item.sentenceTranslation
                // Html.fromHtml turns the <u> tags into an underline, the &nbsp; entities into
                // spaces and <br /> into a line break.
                tipsView.findViewById<TextView>(R.id.tipChineseTextView).text = Html.fromHtml(str)
                revealTipContent(false, str, tipsView.findViewById(R.id.tipContentLayout))
            }
        }
    }

    override fun initLayout() {
        // Returns without filling the option cards when the question or its options is null; the
        // header below is still filled.
        getCurrentQuestion()?.let {
            if (it.question == null) return@let
            val questionOptions = it.question!!.options ?: return@let

            // The four cards show the options at defaultIndex, codeOne, codeTwo and codeThree, in
            // that order.
            rootView.findViewById<View>(R.id.choiceChineseNo1)
                    .findViewById<TextView>(R.id.wordDetailsTextView).text = questionOptions[defaultIndex]
            rootView.findViewById<View>(R.id.choiceChineseNo2)
                    .findViewById<TextView>(R.id.wordDetailsTextView).text = questionOptions[codeOne]
            rootView.findViewById<View>(R.id.choiceChineseNo3)
                    .findViewById<TextView>(R.id.wordDetailsTextView).text = questionOptions[codeTwo]
            rootView.findViewById<View>(R.id.choiceChineseNo4)
                    .findViewById<TextView>(R.id.wordDetailsTextView).text = questionOptions[codeThree]
        }

        wordsDirectoryData?.let {
            tipsView.findViewById<TextView>(R.id.wordChineseTextView).text = it.interpret
            tipsView.findViewById<Button>(R.id.spearChineseButton).visibility = View.GONE
            tipsView.findViewById<TextView>(R.id.phonogramChineseTextView).text = it.phonogram
        }
    }

    /**
     * Hides both tip layouts, shows the divider image and the given view, then waits for the next
     * layout pass to read the view's measured height. The listener removes itself on its first
     * call, so each reveal triggers exactly one slide.
     */
    fun revealTipContent(reveal: Boolean, strTip: String, view: View) {
        tipsView.findViewById<ConstraintLayout>(R.id.tipContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ConstraintLayout>(R.id.tipImageContentLayout).visibility = View.INVISIBLE
        tipsView.findViewById<ImageView>(R.id.lineChineseToEnglishImageView).visibility = View.VISIBLE
        view.visibility = View.VISIBLE

        view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val contentHeight = view.height
                        // The view's height is only known after layout, so the slide happens here;
                        // for a height of 120 px, wordContentLayout's translationY goes from 0 to
                        // -120.
                        animateFragmentView(tipsView.findViewById<ConstraintLayout>(R.id.wordContentLayout), -contentHeight.toFloat(), 0f)
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this) //注册GlobalLayoutListener调用之后需要取消注册。
                    }
                })
        view.requestLayout()
        view.visibility = View.VISIBLE
    }

    /**
     * The arguments are named (to, from) but passed to ofFloat as from, to, and the animation runs
     * for 200 ms.
     */
    private fun animateFragmentView(view: View?, to: Float, from: Float) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", from, to)
        animator.duration = 200
        animator.start()
    }

    /**
     * Dropping the cache prevents views from the destroyed hierarchy from being returned after the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Creates the map on first use and returns null without caching while getView() is null. A
     * null lookup is stored, but the stored null reads back as a miss, so that id is searched
     * again on the next call.
     */
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
}
