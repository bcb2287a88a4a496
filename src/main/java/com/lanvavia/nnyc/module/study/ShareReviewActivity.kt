/*
 * Builds a shareable image card for a finished review task, with the texts, background index and
 * layout chosen by the review type. The caller gets an Intent from createIntent that carries the
 * word count, the type and the coin flag. receiveValue reads the count and type back into fields
 * before initShareView uses them. Through its overrides, the card comes from
 * createShareContentView, a background URL goes to bindImage and a QR bitmap to bindQRImage.
 */
package com.lanvavia.nnyc.module.study

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDINAlternateBoldTextFace
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.ImageLoadHelper
import kotlinx.android.synthetic.main.layout_study_review_share.*
import kotlinx.android.synthetic.main.layout_study_review_share.view.*

/**
 * 复习内容分享
 */
class ShareReviewActivity : BaseShareImageActivity() {
    companion object {
        private const val keyWordNum = "key_word_num"
        private const val keyType = "key_type"
        /**
         * Returns null when context is null and only builds the Intent, so the caller must start
         * it; a null type is stored as it is and later makes initShareView finish the screen.
         */
        fun createIntent(context: Context?, wordNum: Int, type: StudyTaskType?, isShowCoin: Boolean = true): Intent? {
            return context?.let { ctx ->
                Intent(ctx, ShareReviewActivity::class.java).also {
                    it.putExtra(keyWordNum, wordNum)
                    it.putExtra(keyType, type)
                    it.putExtra(BaseShareActivity.KEY_SHOW_COIN, isShowCoin)
                }
            }
        }
    }

    private var wordNum = 0
    private var studyTaskType: StudyTaskType? = null
    override fun createShareContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.layout_study_review_share, null)
    }

    override fun bindImage(imageUrl: String) {
        ImageLoadHelper.loadImage(imageViewBackground, imageUrl, R.drawable.image_default_review_share, R.drawable.image_default_review_share)
    }

    override fun bindQRImage(bitmap: Bitmap?) {
        super.bindQRImage(bitmap)
        // A null bitmap leaves imageQr unchanged; super still receives the call first.
        bitmap?.let { image ->
            imageQr.setImageBitmap(image)
        }
    }

    override fun receiveValue() {
        super.receiveValue()

        // as? turns a missing extra, or one of another class, into null instead of throwing, and a
        // missing word count falls back to 0.
        studyTaskType = intent.getSerializableExtra(keyType) as? StudyTaskType
        wordNum = intent.getIntExtra(keyWordNum, 0)
    }

    override fun initShareView(shareView: View) {
        super.initShareView(shareView)
        // finish() only schedules the close, so the styling below still runs and a null type lands
        // in the empty else branch.
        if (studyTaskType == null) {
            finish()
        }
        shareView.apply {
            textViewWordCount.typeface = getDINAlternateBoldTextFace()
            textTitle.paint.isFakeBoldText = true
            textWordCountDesc.paint.isFakeBoldText = true
        }

        when (studyTaskType) {
            // Only this branch rewires constraints: the title is centred across the parent, the
            // count is packed in a chain ending at space, and its unit text spans from guideline
            // to the parent end; for example, wordNum 25 shows "25" with "个" beside it.
            StudyTaskType.SMART_REVIEW -> {
                getShareBg(3)
                shareView.apply {

                    textHint.text = "智能计划复习内容\n高效背单词"
                    textTitle.text = "智能复习帮我自动巩固单词"

                    (textTitle.getLayoutParams() as ConstraintLayout.LayoutParams).apply {
                        startToStart = ConstraintSet.PARENT_ID
                        endToEnd = ConstraintSet.PARENT_ID
                    }

                    (textWordCountDesc.getLayoutParams() as ConstraintLayout.LayoutParams).apply {
                        startToEnd = R.id.guideline
                        endToEnd = ConstraintSet.PARENT_ID
                    }

                    (textViewWordCount.getLayoutParams() as ConstraintLayout.LayoutParams).apply {
                        startToStart = ConstraintSet.PARENT_ID
                        endToStart = R.id.space
                        horizontalChainStyle = ConstraintSet.CHAIN_PACKED
                    }

                    textViewWordCount.text = wordNum.toString()
                    textWordCountDesc.text = "个"
                }
            }
            // These branches keep the layout file's constraints and change only the texts and the
            // index passed to getShareBg.
            StudyTaskType.PLAN_REVIEW -> {
                getShareBg(2)
                shareView.apply {

                    textHint.text = "智能计划复习内容\n高效背单词"
                    textTitle.text = "我在念念有词完成了"
                    textViewWordCount.text = wordNum.toString()
                    textWordCountDesc.text = "个单词的自动复习"

                }
            }
            StudyTaskType.DICTATION_REVIEW -> {
                getShareBg(4)
                shareView.apply {

                    textHint.text = "听写不求人\n自己就能做听写练习"
                    textTitle.text = "我在念念有词完成了"
                    textViewWordCount.text = wordNum.toString()
                    textWordCountDesc.text = "个单词的听写练习"

                }
            }
            else -> {

            }
        }
    }

    // The review card uses this ratio, and the study card uses 0.7239f.
    override fun getShareImageDimenRatio() = 0.7296f

}
