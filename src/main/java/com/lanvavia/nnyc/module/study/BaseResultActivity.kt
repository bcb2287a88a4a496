/*
 * Shows the result of a study task: it plays a looping loading animation, reads the task from the
 * launching intent, gets a view model from the subclass and starts the fetch. When the view model
 * publishes display data, the loading layer is hidden and the header is drawn either as a finished
 * result with an animated star sequence or as an in-progress bar, followed by a list of word-count
 * rows. Subclasses supply the images, view model, fetch call and bottom-button behaviour, and can
 * read the task and latest display data kept here. A "still calculating" signal from the view
 * model triggers another fetch.
 */
package com.lanvavia.nnyc.module.study

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.arch.lifecycle.Observer

import com.airbnb.lottie.LottieDrawable
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.ProgressViewAnimatorHelper
import com.lanvavia.nnyc.module.viewmodel.BaseResultViewModel
import com.lanvavia.nnyc.widget.StarView
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_result.*

abstract class BaseResultActivity : BaseActivity() {

    private lateinit var viewModel: BaseResultViewModel

    // Assigned only by receiveValue; stays null when the intent has no "task" extra or it is not a
    // StudyTaskModel.
    protected var taskModel: StudyTaskModel? = null
        private set
    // Set by the bindBasicView observer before bindBottomButtonAction runs, so subclasses can rely
    // on it there through studyIsFinished.
    protected var displayData: BaseResultViewModel.ResultDisplayData? = null
    // Sound played for each star, indexed by star position 0 to 2 as the stars light up.
    internal var startAudioArray = arrayOf<Int>(R.raw.star1, R.raw.star2, R.raw.star3)

    enum class WordStatisticalType(val title: String) {
        NEW_WORD("新掌握的单词"),
        REVIEW_WORD("巩固的单词"),
        DICTATION_WORD("听写的单词"),
        BETTER_WORD("掌握的更好的单词"),
        REMINDER_WORD("剩余待学习的单词"),
        NEED_ENHANCE_WORD("需要加强的单词");
    }

    // Drawable ids the subclass provides for the header image in each finished or unfinished
    // state.
    data class ResultImages(
            val imageOneStar: Int,
            val imageTwoStars: Int,
            val imageThreeStars: Int,
            val imageNoFinish: Int
    )

    abstract fun getResultImages(): ResultImages

    //学习结果中的单词统计条目
    inner class WordStatisticListHolder(view: View) : RecyclerViewHolder<Any>(view) {
        /**
         * Rows are added as Pair(type, count) by addWordStatisticData, so the cast matches what
         * the adapter stores.
         */
        override fun onBind(data: Any?) {
            onBind(data as Pair<WordStatisticalType, Int?>?)
        }

        fun onBind(data: Pair<WordStatisticalType, Int?>?) {
            data?.let { wordData ->
                itemView.findViewById<TextView>(R.id.textViewTitle).text = wordData.first.title
                itemView.findViewById<TextView>(R.id.textViewWordNumber).text = wordData.second.toString()
                // Only the needs-enhancement row shows an arrow and opens the dialog; the other
                // rows get no click listener here.
                if (wordData.first == WordStatisticalType.NEED_ENHANCE_WORD) {
                    itemView.findViewById<ImageView>(R.id.imageViewRightArrow).visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        showNeedEnhanceWordDialog()
                    }
                }
            }
        }
    }

    //显示需要强化的单词
    open fun showNeedEnhanceWordDialog() {}

    inner class WordStatisticListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return WordStatisticListHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_result_word_statistic, viewGroup, false))
        }

        /**
         * Rows are appended in a fixed order: new, review or dictation, better, remaining, needs
         * enhancement. Example: new 5, review 0, needs enhancement 2 gives two rows, NEW_WORD 5
         * then NEED_ENHANCE_WORD 2.
         */
        fun addWordStatisticData(data: BaseResultViewModel.ResultDisplayData) {
            var currentNumber: Int?

            currentNumber = data.newWordCount
            if (needShowWordStatistic(currentNumber)) {
                addItemData(WordStatisticalType.NEW_WORD to currentNumber)
            }
            currentNumber = data.reviewWordCount
            if (needShowWordStatistic(currentNumber)) {
                // A dictation-review task shows the review count under the dictation label instead
                // of the review label.
                if (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type) {  //听写用于任务类型的显示
                    addItemData(WordStatisticalType.DICTATION_WORD to currentNumber)
                } else {
                    addItemData(WordStatisticalType.REVIEW_WORD to currentNumber)
                }
            }
            currentNumber = data.betterWordCount
            if (needShowWordStatistic(currentNumber)) {
                addItemData(WordStatisticalType.BETTER_WORD to currentNumber)
            }
            currentNumber = data.reminderWordCount
            if (needShowWordStatistic(currentNumber)) {
                addItemData(WordStatisticalType.REMINDER_WORD to currentNumber)
            }
            currentNumber = data.needEnhanceWordCount
            if (needShowWordStatistic(currentNumber)) {
                addItemData(WordStatisticalType.NEED_ENHANCE_WORD to currentNumber)
            }

        }

        private fun needShowWordStatistic(wordCount: Int?): Boolean {
            // Null counts are treated as 0, so missing and zero counts both hide their row.
            return (wordCount ?: 0) > 0;
        }
    }

    //task任务
    private fun receiveValue() {
        taskModel = intent.getSerializableExtra("task") as? StudyTaskModel
    }

    open fun initView() {
        this.actionBarView.setTitle("")
        this.actionBarView.setOnClickListener {
            back()
        }
    }

    // Order matters: receiveValue runs after initView and startLoading, so an overriding initView
    // sees a null taskModel. The view model must exist before it is observed, and observation is
    // set up before fetchResult so the first result is not missed.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_result)

        initView()
        startLoading()
        receiveValue()
        viewModel = initViewModel()
        observeViewModel()
        fetchResult()
    }

    private fun startLoading() {
        lottieView.setAnimation("result_loading.json")
        //动画重复执行
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.repeatMode = LottieDrawable.RESTART

        lottieView.playAnimation()
    }

    //结束加载动画
    open fun stopLoading() {
        layoutResultWhole.visibility = View.VISIBLE
        layoutLoading.visibility = View.GONE
        lottieView.cancelAnimation()
    }

    //android按钮点击，仍然会后退一个activity
    override fun onBackPressed() {
        lottieView.cancelAnimation()
        back()
    }

    open fun back() {
        this.finish()
    }

    // Null until the first display data arrives, or when the data has no finished flag.
    protected fun studyIsFinished(): Boolean? {
        return this.displayData?.isFinished
    }

    //向底部按钮绑定不同的行为
    abstract fun bindBottomButtonAction()

    abstract fun initViewModel(): BaseResultViewModel

    open fun observeViewModel() {
        // Null emissions are ignored; each non-null value ends loading and redraws the whole
        // screen.
        viewModel.bindBasicView.observe(this, Observer { data ->
            data?.let {
                stopLoading()
                displayData = it
                bindBottomButtonAction()
                bindBasicView(it)
            }
        })
        // The emitted value is not read; any emission just repeats the subclass fetch.
        viewModel.resultInCalculating.observe(this, Observer {
            fetchResult()
        })
    }

    abstract fun fetchResult()

    open fun bindBasicView(data: BaseResultViewModel.ResultDisplayData) {
        // A null isFinished counts as not finished and shows the progress view.
        if (data.isFinished == true) {
            bindStudyFinishStatus(data.name, data.star)
        } else {
            bindInLearningView(data.name, data.progress)
        }
        initWordStatisticList(data)
    }

    //任务显示未完成
    private fun bindInLearningView(name: String?, progress: Int?) {
        imageViewResult.setImageResource(getResultImages().imageNoFinish)
        textViewResultTitle.text = formatProgress(name, progress)
        studyProgress.visibility = View.VISIBLE
        //设置progress进度条的动画
        ProgressViewAnimatorHelper.startProgressBarAnimation(studyProgress, progress ?: 0, 0, 1000)
    }

    private fun bindResultName(resultString: String?) {
        textViewResultTitle.text = resultString
    }

    private fun bindResultImage(imageResourceId: Int) {
        imageViewResult.setImageResource(imageResourceId)
    }

    //根据星级，给view赋值
    private fun bindStudyFinishStatus(name: String?, starNumber: Int?) {

        bindResultName(name)
        // Picks the header image by star count; for UNKNOWN or any unlisted value the image is
        // left as it was.
        when (starNumber) {
            BaseResultViewModel.ResultStarType.ONE_STAR.stars -> bindResultImage(getResultImages().imageOneStar)
            BaseResultViewModel.ResultStarType.TWO_STARS.stars -> bindResultImage(getResultImages().imageTwoStars)
            BaseResultViewModel.ResultStarType.THREE_STATS.stars -> bindResultImage(getResultImages().imageThreeStars)
            BaseResultViewModel.ResultStarType.ZERO_STAR.stars -> bindResultImage(getResultImages().imageThreeStars)
            BaseResultViewModel.ResultStarType.UNKNOWN.stars -> {
            }
            else -> {
            }
        }
        // All three stars become visible, but only the first starNumber of them are filled and get
        // a sound.
        if ((starNumber ?: 0) > 0) {
            val starViewArray = arrayOf<StarView>(starViewLeftStar, starViewMiddleStar, starViewRightStar)
            for (view in starViewArray) {
                view.visibility = View.VISIBLE
            }
            // 依次点亮星星，每颗填充完成后再点亮下一颗
            fun invokeStars(stars: Array<StarView>, count: Int, current: Int = 0) {
                if (current >= count) return
                val starView = stars[current]
                starView?.isSelected = current < count
                if (starView?.isSelected == true) {
                    AudioPlayHelper.playRaw(startAudioArray[current])
                    Log.d("ResultStar", "${starView.visibility}")
                    starView.startFilled {
                        invokeStars(stars, count, current + 1)
                    }
                }
            }
            invokeStars(starViewArray, starNumber ?: 0)
        }
    }


    //返回结果的格式
    private fun formatProgress(name: String?, progress: Int?): Spannable {
        // The format string is chosen by task type; a null taskModel uses the review-plan format.
        val resultString: String = when (taskModel?.studyType) {
            StudyTaskType.STUDY.type -> getString(R.string.study_result_progress_format, name, progress)
            StudyTaskType.DICTATION_REVIEW.type -> getString(R.string.review_plan_dictation_result_progress_format, name, progress)
            else -> getString(R.string.review_plan_result_progress_format, name, progress)
        }
        val builder = SpannableStringBuilder(resultString)
        // Colours the last (digits of progress + 1) characters. For progress 45 that is the final
        // 3 characters; a null progress prints as "null", so the final 5 are coloured.
        builder.setSpan(ForegroundColorSpan(this.getColorValue(R.color.app_main_color)), resultString.length - progress.toString().length - 1, resultString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }

    private fun initWordStatisticList(data: BaseResultViewModel.ResultDisplayData) {
        // A new adapter is made on every call, so a later result replaces the rows instead of
        // adding to them.
        val adapter = WordStatisticListAdapter()
        recyclerViewWordStatistic.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewWordStatistic.adapter = adapter
        adapter.addWordStatisticData(data)
        adapter.notifyDataSetChanged()

    }
}
