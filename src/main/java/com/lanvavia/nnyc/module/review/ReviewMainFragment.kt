/*
 * Shows the review tab: a header with learned-word totals and four progress rows, then a list of
 * review plans, or a single empty-state footer when there are none. onViewCreated registers the
 * tab listener, attaches the LiveData observer, sets up the list and requests data from
 * ReviewMainViewModel. Each emission of reviewData rebinds the header and replaces the adapter
 * contents in one pass. Reloads come from three places: the initial load, a
 * RefreshReviewPlanStatusEvent on EventBus, and switching to tab position 1. Both listeners are
 * removed in onDestroyView.
 */
package com.lanvavia.nnyc.module.review

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.app.IMainTabListener
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDINAlternateBoldTextFace
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getDrawableValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.data.remote.result.data.ReviewTabData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.overStrikingString
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.fragment_review_main.view.*
import kotlinx.android.synthetic.main.item_review_main_tab.view.*
import kotlinx.android.synthetic.main.layout_review_plan_empty.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ReviewMainFragment : Fragment() {

    private val reviewAdapter: ReviewMainAdapter by lazy { ReviewMainAdapter() }
    private val viewModel: ReviewMainViewModel by lazy { ReviewMainViewModel() }
    /**
     * Null until the first emission arrives; set in the observer before bindHeader, which reads it
     * to decide whether the create button shows.
     */
    private var dataListIsEmpty: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so events are received only while a view
        // exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_review_main, container, false)
    }

    override fun onDestroyView() {
        // Both listeners are removed before super, matching the registrations in onCreateView and
        // onViewCreated.
        MainActivityListener.unregisterTabListener(mainTabListener)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivityListener.registerTabListener(mainTabListener)
        observer()
        initView()
        loadData()
    }

    private fun initView() {
        // On devices where isPad2 is true, plans scroll sideways instead of down.
        view!!.recyclerView.layoutManager =
            LinearLayoutManager(context, if (AppInfoUtil.isPad2(context)) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        view!!.recyclerView.adapter = reviewAdapter
    }

    private fun loadData() {
        viewModel.loadReviewData()
    }

    private fun observer() {
        // Clears any earlier observer owned by this fragment, so repeated calls never leave two
        // observers that each rebind the list.
        viewModel.reviewData.removeObservers(this)
        viewModel.reviewData.observe(this, {
            it?.let { data ->
                dataListIsEmpty = data.list.isNullOrEmpty()
                bindHeader(data)
                // The list is cleared and refilled on every emission, so the plans and the empty
                // footer are never shown together.
                reviewAdapter.clear()
                if (data.list.isNullOrEmpty()) {
                    reviewAdapter.addFooterData(bindEmptyView())
                } else {
                    reviewAdapter.addItemDataList(data.list)
                }
                reviewAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun bindEmptyView(): EmptyViewData {
        return EmptyViewData().apply {
            drawableRes = R.drawable.image_review_list_no_data
            emptyTitleStringRes = if (ConfigHelper.isPlanStudyUseWord()) R.string.word_list_no_data_hint else R.string.review_list_no_data_hint
            titleTextColor = R.color.black_4f4f4f
            titleTextSize = 14
            imageVerticalBias = 0F
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun bindHeader(data: ReviewTabData) {
        // The empty header layout shows when learnNum is null or not above zero.
        view!!.layoutEmpty.visibility = when((data.learnNum ?: 0) > 0) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        view!!.textViewReviewPlanTitle.setText(if (ConfigHelper.isPlanStudyUseWord()) R.string.word_list else R.string.review_plan)
        // Null counts as not empty, so the button shows until an emission says the list is empty;
        // when it is empty, the footer offers creation instead.
        view!!.textViewCreateReviewPlan.visibility = when(dataListIsEmpty != true) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        view!!.textViewCreateReviewPlan.setText(if (ConfigHelper.isPlanStudyUseWord()) R.string.new_create_word else R.string.create_review_plan)
        bindLearnedData(data.learnNum ?: 0)
        view!!.apply {
            bindProgressLayout(layoutFamiliarWords, ReviewTabProgressType.FAMILIAR, data.familiarNum, data.learnNum)
            bindProgressLayout(layoutKnownWords, ReviewTabProgressType.KNOWN, data.knowNum, data.learnNum)
            bindProgressLayout(layoutBlurryWords, ReviewTabProgressType.BLURRY, data.blurNum, data.learnNum)
            bindProgressLayout(layoutForgetWords, ReviewTabProgressType.FORGETFUL, data.forgetNum, data.learnNum)
        }
        bindClickAction(data)
    }

    private fun bindClickAction(data: ReviewTabData) {
        view!!.textViewCreateReviewPlan.setOnClickListener {
            RouterHelper.goCreateReviewPlan()
        }
        view!!.textViewStartReview.setOnClickListener {
            // The lambda captures this emission's data, and each emission sets a new listener.
            // Only code 1 starts smart review; any other value, null included, shows
            // NoSmartReviewDialog.
            when (data.enableStartSmartReview) {
                CODE_SMART_REVIEW_ENABLE -> RouterHelper.startReviewWordTask(StudyTaskType.SMART_REVIEW)
                else -> NoSmartReviewDialog().show(childFragmentManager, "")
            }
        }
    }

    private fun bindLearnedData(learnedNumber: Int) {
        val string = getString(R.string.learned_words, learnedNumber)
        // The styled range is the last N characters, where N is the digit count, so learned_words
        // must end with the number; for 120 the final three characters get the spans.
        val index = string.length - learnedNumber.toString().length
        val span = SpannableStringBuilder(string).apply {
            setSpan(ForegroundColorSpan(getColorValue(R.color.text_title_color)), index, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(getDimenIntValue(R.dimen.sp_36)), index, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // TypefaceSpan taking a Typeface exists only from API 28, so older versions fall back
            // to a plain bold style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setSpan(TypefaceSpan(getDINAlternateBoldTextFace()), index, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            } else {
                setSpan(StyleSpan(Typeface.BOLD), index, string.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        view!!.textViewWordLearned.text = span
    }

    private fun bindProgressLayout(layoutProgress: View, typeData: ReviewTabProgressType, wordNumber: Int?, wordTotal: Int?) {
        // Percentage of the learned total, truncated: 3 familiar of 50 learned gives 6. It stays
        // null when wordNumber is null.
        val progress = wordNumber?.let{ ((it.toFloat() / (wordTotal ?: 0)) * 100).toInt() }
        // The bar is drawn at least at MIN_PROGRESS so tiny shares stay visible: 6 becomes 8 on
        // the bar, while the text below still shows 6.
        val barProgress = if ((progress ?: 0) < MIN_PROGRESS) MIN_PROGRESS else progress
        // The row's label is the type title, then the bold count, then the R.string.ge suffix.
        layoutProgress.findViewById<TextView>(R.id.textViewWordNumber).text = SpannableStringBuilder(typeData.title)
            .append(overStrikingString((wordNumber ?: 0).toString())).append(getStringValue(R.string.ge))
        layoutProgress.findViewById<ShapeTextView>(R.id.viewDecoration).setFillColor(getColorValue(typeData.progressColor))
        layoutProgress.findViewById<ProgressBar>(R.id.progressBar).apply {
            setProgress(barProgress ?: 0)
            setProgressDrawable(getDrawableValue(typeData.progressBackgroundId))
        }
        layoutProgress.findViewById<TextView>(R.id.textViewProgress).apply {
            setTextColor(getColorValue(typeData.progressColor))
            text = this@ReviewMainFragment.getString(R.string.downloadProgressText, (progress ?: 0).toString())
        }
    }

    /**
     * Posted elsewhere when plan status changes; it reruns the same load as the initial one.
     */
    @Subscribe
    fun refreshData(event: RefreshReviewPlanStatusEvent) {
        loadData()
    }

    /**
     * inner, so it can create EmptyHolder, which is an inner class of this fragment.
     */
    inner class ReviewMainAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ReviewMainFragment.ReviewItemHolder(viewGroup)
        }

        override fun onCreateFooterViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return EmptyHolder(viewGroup)
        }

    }

    /**
     * Ignores its data; the hint and the tap action depend only on the word-list config.
     */
    inner class EmptyHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<EmptyViewData>(viewGroup, R.layout.layout_review_plan_empty) {

        override fun onBind(data: EmptyViewData?) {
            itemView.textCreateHint.setText(if (ConfigHelper.isPlanStudyUseWord()) R.string.quick_create_word_list else R.string.quick_create_review_plan )

            // The whole footer row opens plan creation, like the header's create button.
            itemView.setOnClickListener {
                RouterHelper.goCreateReviewPlan()
            }
        }
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment and can be built from
     * just a ViewGroup.
     */
    open class ReviewItemHolder(viewGroup: ViewGroup?) :
        RecyclerViewHolder<ReviewPlanData>(viewGroup, R.layout.item_review_main_tab) {

        override fun onBind(data: ReviewPlanData?) {
            // A null item binds nothing, so the views keep whatever a recycled holder showed
            // before.
            data?.let {
                val textView = itemView.findViewById<TextView>(R.id.textViewName)
                ReviewInfoHelper.bindName(textView, it.reviewPlanName)

                bindWordCount(it.wordsNum)
                ReviewInfoHelper.bindStudyStatus(itemView, it) { text ->
                    itemView.textViewStudy.text = text
                }
                ReviewInfoHelper.bindDictationStatus(itemView, it) { text ->
                    itemView.textViewDictation.text = text
                }

                // Tapping the row opens plan details, while the study and dictation buttons below
                // start those tasks directly for the same plan id.
                bindItemClickAction(it.reviewPlanId)

                itemView.textViewStudy.setOnClickListener { _ ->
                    RouterHelper.startReviewWordTask(StudyTaskType.PLAN_REVIEW, it.reviewPlanId)
                }
                itemView.textViewDictation.setOnClickListener { _ ->
                    RouterHelper.startReviewWordTask(StudyTaskType.DICTATION_REVIEW, it.reviewPlanId)
                }
                // Only the value 1 shows the dot; any other value, or null, hides it.
                itemView.textDot.visibility = if (it.isShowRedDot == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
        }

        private fun bindWordCount(wordCount: Int?) {
            itemView.textViewWordCount.text = itemView.context.getString(R.string.word_number_format, wordCount.toString())
        }

        private fun bindItemClickAction(reviewId: Long?) {
            itemView.setOnClickListener {
                RouterHelper.goReviewPlanDetail(reviewId)
            }
        }
    }

    /**
     * Reloads only on arriving at tab 1 from another tab, so tapping the tab you are already on
     * does not reload.
     */
    private val mainTabListener = object :  IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            if (toPosition == 1 && fromPosition != 1) {
                loadData()
            }
        }
    }

    enum class ReviewPlanStatusType(val typeCode: Int) {
        NO_START_YET(0), IN_PROGRESSING(1), FINISH(2), UNKNOWN(-1);

        companion object {

            /**
             * Linear search over the four constants. Codes outside 0, 1, 2 and -1 give null;
             * UNKNOWN is returned only for -1.
             */
            fun convert(typeCode: Int): ReviewPlanStatusType? {
                values().forEach {
                    if (it.typeCode == typeCode) {
                        return it
                    }
                }
                return null
            }
        }
    }

    /**
     * Each constant holds the colour for the dot and percentage text, the label, and the bar
     * drawable. Titles are read through getStringValue once, when the enum is first initialised.
     */
    enum class ReviewTabProgressType(val progressColor: Int, val title: String, val progressBackgroundId: Int) {
        FAMILIAR(R.color.red_FB6817, getStringValue(R.string.familiar_words), R.drawable.background_familiar_progress),
        KNOWN(R.color.app_main_color, getStringValue(R.string.known_words), R.drawable.backgtound_known_progress),
        BLURRY(R.color.green_8EC292, getStringValue(R.string.blurry_words), R.drawable.background_blur_progress),
        FORGETFUL(R.color.blue_9BB4CF, getStringValue(R.string.forgetful_words), R.drawable.background_forget_progress)
    }
    
    companion object {
        /**
         * Floor for the drawn bar in percent; the displayed number is not clamped.
         */
        private const val MIN_PROGRESS = 8
        /**
         * The value of enableStartSmartReview that allows smart review to start.
         */
        private const val CODE_SMART_REVIEW_ENABLE = 1
    }
}
