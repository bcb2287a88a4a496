/*
 * Binds a review plan's study and dictation state onto the child widgets of an item view. Callers
 * pass a view and a ReviewPlanData; the public binders look up children by id, turn the plan's
 * numeric state codes into ReviewPlanStatusType, and pick which stars, progress ring, labels and
 * images are visible and which button text goes to the optional callback. Dictation goes through
 * one of two private binders, chosen by whether AppInfoUtil.isPad2 reports a pad, and then
 * bindDictationStatus makes its own visibility changes on top. Many null inputs skip a step
 * entirely, so a reused item view keeps whatever an earlier bind left there.
 */
package com.lanvavia.nnyc.module.review

import android.support.constraint.Group
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.module.review.ReviewMainFragment.ReviewPlanStatusType
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.widget.progressbar.CircleTextProgressBar

/**
 * Stateless singleton; every call works only on the views passed in, so the same helper can serve
 * any number of list items.
 */
object ReviewInfoHelper {

    /**
     * 绑定姓名
     *  @param  textViewName 姓名tv
     *  @param  name 姓名
     */
    fun bindName(textViewName: TextView, name: String?) {
        // A null name clears the text rather than leaving the previous item's name in a reused
        // view.
        textViewName.text = name
    }

    /**
     * 绑定学习显示
     *  @param  itemView  item view
     *  @param  reviewData  复习计划
     *  @param  needShowProgressWhenZero  学习进度为0时候是否需要显示
     *  @param  bindStartReviewButton  设置学习按钮
     */
    fun bindStudyStatus(itemView: View,
                        reviewData: ReviewPlanData,
                        needShowProgressWhenZero: Boolean = false,
                        bindStartReviewButton: ((hint: String) -> Unit)? = null): Unit = with(itemView) {
        //绑定 学习星
        val starLeft = findViewById<ImageView>(R.id.imageViewStudyStarLeft)
        val starMiddle = findViewById<ImageView>(R.id.imageViewStudyStarMiddle)
        val starRight = findViewById<ImageView>(R.id.imageViewStudyStarRight)
        // Stars are selected by count here, before the status branch, so their selected state is
        // set whatever the status turns out to be.
        bindStar(starLeft, starMiddle, starRight, reviewData.review)

        // A null reviewState is mapped through UNKNOWN's code instead of reaching convert as null;
        // that status, or any code convert does not recognise, falls to the empty else branch
        // below and changes nothing.
        val reviewStatus = ReviewPlanStatusType.convert(reviewData.reviewState
                ?: ReviewPlanStatusType.UNKNOWN.typeCode)

        reviewStatus?.run {
            //学习状态
            when (this) {
                ReviewPlanStatusType.NO_START_YET -> {//未开始
                    //设置学习按钮
                    bindStartReviewButton?.invoke(getStringValue(if (ConfigHelper.isPlanStudyUseWord()) R
                            .string.startStudy else R.string.start_review))
                    //隐藏完成阶段
                    findViewById<Group>(R.id.groupStudyFinish).visibility = View.GONE
                    // When the flag is false a not-started plan hides the ring; when true the ring
                    // is shown and bound, which for a null or zero review count reads 0.
                    if (needShowProgressWhenZero) {//显示学习进度
                        //显示学习进度
                        findViewById<CircleTextProgressBar>(R.id.progressStudy).visibility = View.VISIBLE
                        bindReviewProgress(reviewData.review, findViewById(R.id.progressStudy))
                    } else {
                        //隐藏学习进度
                        findViewById<CircleTextProgressBar>(R.id.progressStudy).visibility = View.GONE
                    }
                    //未开始不需要显示学习成绩
                    findViewById<ImageView>(R.id.imageViewReview)?.run {
                        visibility = View.VISIBLE
                    }
                    // Both lookups use a safe call because layouts binding through this helper
                    // need not contain these two views; absent views are simply skipped.
                    findViewById<TextView>(R.id.textViewStudyProgress)?.run {
                        visibility = View.GONE
                    }
                }
                // In progress: the finish group is hidden and the ring always shown, with the
                // label set to a fixed literal rather than a string resource.
                ReviewPlanStatusType.IN_PROGRESSING -> {//学习中
                    //设置学习按钮
                    bindStartReviewButton?.invoke(getStringValue(if (ConfigHelper.isPlanStudyUseWord()) R.string.continueStudy else R.string.continue_review))
                    //隐藏完成阶段
                    findViewById<Group>(R.id.groupStudyFinish).visibility = View.GONE
                    //显示学习进度
                    findViewById<CircleTextProgressBar>(R.id.progressStudy).visibility = View.VISIBLE
                    bindReviewProgress(reviewData.review, findViewById(R.id.progressStudy))

                    //进度阶段需要显示学习成绩
                    findViewById<ImageView>(R.id.imageViewReview)?.run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.textViewStudyProgress)?.run {
                        visibility = View.VISIBLE
                        text = "学习进度"
                    }
                }
                // Finished: the ring is hidden and the finish group shown, so exactly one of the
                // two is visible in both the in-progress and finished states.
                ReviewPlanStatusType.FINISH -> {//完成
                    //设置学习按钮
                    bindStartReviewButton?.invoke(getStringValue(if (ConfigHelper.isPlanStudyUseWord()) R
                            .string.continueStudy else R.string.review_once_more))
                    //隐藏学习进度
                    findViewById<CircleTextProgressBar>(R.id.progressStudy).visibility = View.GONE
                    //显示完成阶段
                    findViewById<Group>(R.id.groupStudyFinish).visibility = View.VISIBLE

                    //完成需要显示学习成绩
                    findViewById<ImageView>(R.id.imageViewReview)?.run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.textViewStudyProgress)?.run {
                        visibility = View.VISIBLE
                        text = "学习成绩"
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 绑定听写显示
     *  @param  itemView  item view
     *  @param  reviewData  复习计划
     *  @param  needShowProgressWhenZero  学习进度为0时候是否需要显示
     *  @param  bindStartReviewButton  设置听写按钮
     */
    fun bindDictationStatus(itemView: View,
                            reviewData: ReviewPlanData,
                            needShowProgressWhenZero: Boolean = false,
                            bindStartReviewButton: ((hint: String) -> Unit)? = null): Unit = with(itemView) {
        //绑定听写星、听写进度
        if (AppInfoUtil.isPad2(appContext)) {
            // Pad layouts get the eight-argument overload, which drives a circular progress view
            // and a dictation image in addition to the three stars and a status label.
            bindDictationStarOrProgress(reviewData.listenState, reviewData.listen, findViewById
                    (R.id.imageViewDictationStarLeft), findViewById(R.id.imageViewDictationStarMiddle),
                    findViewById(R.id.imageViewDictationStarRight), findViewById(R.id.textViewDictationProgress), findViewById(R.id.progressDictation)
                    , findViewById(R.id.imageViewDictation))
        } else {
            // Other layouts get the six-argument overload, which writes progress or score text
            // into textViewDictateProgress and uses star visibility, not selection, to show the
            // count.
            bindDictationStarOrProgress(reviewData.listenState, findViewById
                    (R.id.imageViewDictationStarLeft), findViewById(R.id.imageViewDictationStarMiddle),
                    findViewById(R.id.imageViewDictationStarRight), findViewById(R.id.textViewDictateProgress), reviewData.listen)
        }

        //听写按钮
        when (reviewData.listenState) {
            // This when runs after the star binder above, so for a not-started plan its visibility
            // change overrides the one the binder made on textViewDictateProgress; codes matching
            // none of the three branches, or a null listenState, leave the button callback
            // uncalled.
            ReviewPlanStatusType.NO_START_YET.typeCode -> {//未开始
                //设置听写按钮
                bindStartReviewButton?.invoke(getStringValue(R.string.dictate_exercise))

                if (needShowProgressWhenZero) {//显示听写进度
                    //显示学听写进度
                    findViewById<TextView>(R.id.textViewDictateProgress)?.run {
                        visibility = View.VISIBLE
                    }
                    // With the flag set, a listen count of 3 gives the formatted progress text,
                    // while 0 gives the default text with its coloured tail.
                    bindDictationProgress(reviewData.listen, findViewById(R.id.textViewDictateProgress))
                } else {
                    //隐藏听写进度
                    findViewById<TextView>(R.id.textViewDictateProgress)?.run {
                        visibility = View.GONE
                    }
                }
            }
            // Finished and not-started use the same button resource; only the in-progress state
            // changes the text.
            ReviewPlanStatusType.FINISH.typeCode -> {//完成
                //设置听写按钮
                bindStartReviewButton?.invoke(getStringValue(R.string.dictate_exercise))
            }
            ReviewPlanStatusType.IN_PROGRESSING.typeCode -> {//进度
                //设置听写按钮
                bindStartReviewButton?.invoke(getStringValue(R.string.continue_dictation))
            }
        }
    }

    /**
     * 根据学习进度绑定控件
     *  @param  progress  学习进度
     *  @param  progressBar
     */
    private fun bindReviewProgress(progress: Int?, progressBar: CircleTextProgressBar) {
        // A null progress shows an empty ring rather than keeping the old value.
        progressBar.progress = progress?.toFloat() ?: 0f
    }

    /**
     * 根据听写进度绑定控件
     *  @param  progress  进度
     *  @param  textViewDictateProgress
     */
    private fun bindDictationProgress(progress: Int?, textViewDictateProgress: TextView?) {
        progress?.run {
            // A null progress leaves the text unchanged; only values above zero use the formatted
            // string, so zero and negative counts both take the default branch.
            if (this > 0) {
                textViewDictateProgress?.text = appContext.getString(R.string.dictation_progress, this)
            } else {
                val progressString = appContext.getString(R.string
                        .dictation_progress_detail_default)

                val spannable = SpannableStringBuilder(progressString)
                // The span covers the final four characters of the default text, so the coloured
                // part depends on that resource's length.
                spannable.setSpan(ForegroundColorSpan(getColorValue(R.color
                        .line_or_hint_text_color)), progressString.length - 4, progressString
                        .length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                textViewDictateProgress?.text = spannable
            }
        }
    }

    /**
     * 根据听写分数绑定控件
     *  @param  textViewDictateProgress  听写分数控件
     */
    private fun bindDictationScore(textViewDictateProgress: TextView?) {
        // The score text is a fixed resource with no formatting argument; the actual star count is
        // shown by the star views, not here.
        textViewDictateProgress?.text = appContext.getString(R.string.dictation_score)
    }

    /**
     * 绑定星星
     *  @param  starLeft
     *  @param  starMiddle
     *  @param  starRight
     *  @param  starNumber  星数量
     */
    private fun bindStar(starLeft: ImageView, starMiddle: ImageView, starRight: ImageView, starNumber: Int?) {
        starNumber?.run {
            // Each star lights up once the count passes its position: a count of 2 selects left
            // and middle and leaves right unselected, and counts above 3 select all three.
            starLeft.isSelected = this > 0
            starMiddle.isSelected = this > 1
            starRight.isSelected = this > 2
        }
    }

    /**
     * 绑定听写星或进度
     *  @param  dictationStatus  听写状态
     *  @param  leftStar  左星
     *  @param  middleStar  中星
     *  @param  rightStar  右星
     *  @param  textViewDictateProgress  听写进度或星说明显示控件
     *  @param  starNumberOrProgress  星数量或进度
     */
    private fun bindDictationStarOrProgress(dictationStatus: Int?,
                                            leftStar: ImageView,
                                            middleStar: ImageView,
                                            rightStar: ImageView,
                                            textViewDictateProgress: TextView?,
                                            starNumberOrProgress: Int?) {
        dictationStatus?.run {
            starNumberOrProgress?.apply {
                // Inside apply, this is the star count or progress, while this@run is the
                // dictation status code being converted; either being null skips the whole
                // binding.
                when (ReviewPlanStatusType.convert(this@run)) {
                    ReviewPlanStatusType.IN_PROGRESSING -> {
                        //显示听写进度
                        this@ReviewInfoHelper.bindDictationProgress(this, textViewDictateProgress)
                        //显示听写进度具体内容
                        textViewDictateProgress?.run {
                            visibility = View.VISIBLE
                        }
                        //隐藏星
                        for (starView in listOf(leftStar, middleStar, rightStar)) {
                            starView.visibility = View.GONE
                        }
                    }
                    // Finished on phones shows only as many stars as the count: a count of 1
                    // leaves just the left star visible and a count of 0 hides all three.
                    ReviewPlanStatusType.FINISH -> {
                        //显示听写星
                        if (this > 0) {
                            leftStar.visibility = View.VISIBLE
                        } else {
                            leftStar.visibility = View.GONE
                        }
                        if (this > 1) {
                            middleStar.visibility = View.VISIBLE
                        } else {
                            middleStar.visibility = View.GONE
                        }
                        if (this > 2) {
                            rightStar.visibility = View.VISIBLE
                        } else {
                            rightStar.visibility = View.GONE
                        }
                        //显示听写分数具体内容
                        textViewDictateProgress?.run {
                            visibility = View.VISIBLE
                        }
                        // The label is made visible first, then its text replaced with the score
                        // resource, overwriting any progress text from an earlier bind of the same
                        // view.
                        this@ReviewInfoHelper.bindDictationScore(textViewDictateProgress)
                    }
                    else -> {//未开始
                        //隐藏听写星信息
                        for (starView in listOf(leftStar, middleStar, rightStar)) {
                            // This else branch also covers statuses convert does not map to
                            // IN_PROGRESSING or FINISH, so unknown codes are handled like not
                            // started and hide everything.
                            starView.visibility = View.GONE
                        }
                        //隐藏听写进度和星说明信息
                        textViewDictateProgress?.run {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * 绑定听写星或进度（pad使用）
     *  @param  dictationStatus  听写状态
     *  @param  starNumberOrProgress  星数量或进度
     *  @param  leftStar  左星
     *  @param  middleStar  中星
     *  @param  rightStar  右星
     *  @param  textViewDictationStatus  听写进度或星说明显示控件
     *  @param  progressView  听写进度控件
     *  @param  imageViewDictation  听写图片
     */
    private fun bindDictationStarOrProgress(dictationStatus: Int?,
                                            starNumberOrProgress: Int?,
                                            leftStar: ImageView,
                                            middleStar: ImageView,
                                            rightStar: ImageView,
                                            textViewDictationStatus: TextView?,
                                            progressView: CircleTextProgressBar?,
                                            imageViewDictation: ImageView?) {
        dictationStatus?.run {
            starNumberOrProgress?.apply {
                // Unlike the phone overload, an unrecognised status here reaches the empty else
                // branch and leaves every view as it was.
                when (ReviewPlanStatusType.convert(this@run)) {
                    ReviewPlanStatusType.IN_PROGRESSING -> {
                        //隐藏听写图片
                        imageViewDictation?.visibility = View.GONE
                        //显示听写进度说明
                        textViewDictationStatus?.run {
                            visibility = View.VISIBLE
                            text = "听写进度"
                        }
                        //隐藏听写星
                        for (starView in listOf(leftStar, middleStar, rightStar)) {
                            starView.visibility = View.GONE
                        }
                        //显示听写进度
                        progressView?.run {
                            visibility = View.VISIBLE
                            // The same value that counts stars in the finished state is read here
                            // as the ring's progress.
                            setProgress(starNumberOrProgress.toFloat())
                        }
                    }
                    ReviewPlanStatusType.FINISH -> {
                        //隐藏听写图片
                        imageViewDictation?.visibility = View.GONE
                        //显示听写星
                        for (starView in listOf(leftStar, middleStar, rightStar)) {
                            // All three stars are made visible in the finished state; bindStar
                            // then marks how many are earned through their selected state, so a
                            // count of 0 shows three unselected stars.
                            starView.visibility = View.VISIBLE
                        }
                        bindStar(leftStar, middleStar, rightStar, this)
                        //显示听写进度说明
                        textViewDictationStatus?.run {
                            visibility = View.VISIBLE
                            text = "听写成绩"
                        }
                        //隐藏听写进度
                        progressView?.run {
                            visibility = View.GONE
                        }
                    }
                    // Not started hides the label, ring and stars and shows only the dictation
                    // image, which the other two branches hide.
                    ReviewPlanStatusType.NO_START_YET -> {
                        //隐藏听写进度说明
                        textViewDictationStatus?.run {
                            visibility = View.GONE
                        }
                        //隐藏听写进度
                        progressView?.run {
                            visibility = View.GONE
                        }
                        //隐藏听写星
                        for (starView in listOf(leftStar, middleStar, rightStar)) {
                            starView.visibility = View.GONE
                        }
                        //显示听写图片
                        imageViewDictation?.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
    }
}
