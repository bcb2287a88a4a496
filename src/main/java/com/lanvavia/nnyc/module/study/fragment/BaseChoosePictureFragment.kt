/*
 * Builds a picture-choice exercise on top of BaseOptionsFragment. The question area is a
 * word/phonetic/picture layout, and the answer area is a RecyclerView centered in its
 * ConstraintLayout parent. Once the view exists, an OptionAdapter is filled from dataList and laid
 * out in a grid. Each bound item sizes its image from the screen width, colors its border and mask
 * from the option's checked, error and click flags, and on click passes position and correctness
 * to singleCheck, whose callback runs checkResult.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 选图练习的基类
 */
abstract class BaseChoosePictureFragment : BaseOptionsFragment() {

    override fun createQuestionView(): View? = LayoutInflater.from(appContext)
        .inflate(R.layout.question_word_phonetic_picture, null)

    /**
     * The RecyclerView wraps its content and is pinned to all four parent edges, so the grid sits
     * centered; the root gets dp_5 horizontal padding on both sides.
     */
    override fun createAnswerView(): View? {
        val answerView =
            LayoutInflater.from(appContext).inflate(R.layout.answer_recyclerview, null)

        val layoutParams =
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = getDimenIntValue(R.dimen.dp_5)
        // On tablets, as isPad2 reports, an extra dp_50 bottom margin pushes the centered grid
        // upward.
        if (AppInfoUtil.isPad2(context)) {
            layoutParams.bottomMargin = getDimenIntValue(R.dimen.dp_50)
        }

        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        answerView.findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams
        answerView.findViewById<ConstraintLayout>(R.id.consRoot).setPadding(margin, 0, margin, 0)

        return answerView
    }

    /**
     * initAdapter must follow super.onViewCreated, because it finds the RecyclerView through view,
     * which is only non-null after onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    /**
     * Open so subclasses can change adapter setup; the column count comes from spanCount in the
     * base class, and CommonDivider adds dp_5 spacing between items.
     */
    open fun initAdapter() {
        adapter = OptionAdapter()
        adapter?.addItemDataList(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(appContext, spanCount)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CommonDivider(getRealDPValue(R.dimen.dp_5)))
    }

    override val adapterItemViewId: Int get() {
        return R.layout.item_choose_word_picture
    }

    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val mRivPhoto = itemView.findViewById<RoundedImageView>(R.id.imageView)
        val mTvMask = itemView.findViewById<ShapeTextView>(R.id.imageMask)
        loadImage(mRivPhoto, option.image)
        // Example: a screen 1080 px wide with a margin resolving to 40 px gives width (1080 - 40)
        // / 2 = 520 and height 520 * 39 / 54 = 375, after integer truncation.
        val screenHMargin = if (AppInfoUtil.isPad2(context)) {
            getDimenIntValue(R.dimen.dp_80)
        } else {
            getDimenIntValue(R.dimen.dp_15)
        }
        // 两列排布，图片宽高比 54:39
        val imageWidth = (ScreenHelper.screenWidth - screenHMargin) / 2
        val imageHeight = imageWidth * 39 / 54
        val layoutParams = mRivPhoto.layoutParams
        layoutParams.height = imageHeight
        layoutParams.width = imageWidth
        mRivPhoto.layoutParams = layoutParams
        LogHelper.i(
            "imageSize:",
            "BaseChoosePictureFragment: isPad=${AppInfoUtil.isPad2(context)} "
                    + "screenWidth=${ScreenHelper.screenWidth} screenHeight=${ScreenHelper.screenHeight} "
                    + "imageHeight=${imageHeight} imageWidth=${imageWidth}"
        )
        // A checked option gets a red border when wrong and a transparent one when right, and
        // never the mask; an unchecked option has border color 0 and shows the mask only after a
        // click.
        if (option.isChecked) {
            mRivPhoto.borderColor = getColorValue(if (option.isError) R.color.red_ff603b else R.color.transparent)
            mTvMask.visibility = View.GONE
        } else {
            mRivPhoto.borderColor = 0
            mTvMask.visibility = if (option.isClick) View.VISIBLE else View.GONE
        }
        // The option counts as correct when its optionId equals the current wordModel's wordId;
        // disabled items have their listener cleared so a recycled view keeps no click from an
        // earlier binding.
        if (option.isEnable) {
            val isValid = option.optionId == wordModel?.wordId
            mRivPhoto.setOnClickListener {
                singleCheck(position, isValid) {
                    checkResult(isValid)
                }
            }
        } else {
            mRivPhoto.setOnClickListener(null)
        }
    }

    override val isImageOption: Boolean get() {
        return true
    }
}
