/*
 * Fills a share-image layout with a challenge result. The rank, correct-answer count and time
 * taken arrive as Intent extras from start, are read in receiveValue, and are written into the
 * inflated view in initShareView with the numbers bolded and resized. The base class drives the
 * flow, calling createShareContentView for the layout and bindQRImage with a QR bitmap. The
 * overrides here keep the activity open after sharing and hide the background-change button.
 */
package com.lanvavia.nnyc.module.challenge

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.module.study.BaseShareImageActivity
import com.lanvavia.nnyc.utils.StringUtil

/**
 *  描述:挑战赛分享页面
 */
class ChallengeShareActivity : BaseShareImageActivity() {

    /**
     * Defaults of 0 apply when an extra is absent from the Intent.
     */
    private var useTime:Float = 0.toFloat()
    private var rankNum: Int? = 0
    private var correctNum: Int? = 0

    override fun receiveValue() {
        super.receiveValue()
        rankNum = intent.getIntExtra(RANK,0)
        correctNum = intent.getIntExtra(CORRECT,0)
        useTime = intent.getFloatExtra(TIME,0f)
    }
    override fun sharePunch() {

    }

    override fun initShareView(shareView: View) {
        super.initShareView(shareView)
        shareView.findViewById<TextView>(R.id.textRankNum).apply {
            paint.isFakeBoldText = true
        }
        shareView.findViewById<TextView>(R.id.textRankNum).text = rankNum.toString()
        // The text before the number is two characters plus a space, so the number starts at index
        // 3. With correctNum 12, both spans cover indices 3 to 5.
        var correctStr = "答对 $correctNum 题"
        var correctBuilder = SpannableStringBuilder(correctStr)
        correctBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            3, 3 + correctNum.toString().length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // Passing true makes AbsoluteSizeSpan treat the size as dp rather than pixels.
        correctBuilder.setSpan(
            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_14), true),
            3, 3 + correctNum.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        shareView.findViewById<TextView>(R.id.textCorrectNum).text = correctBuilder

        // Uses the same index-3 layout as the count line, and the span length follows the
        // converted string so multi-digit times stay fully styled.
        var timeText = StringUtil.getInteger(useTime).toString()
        var timeStr = "用时 $timeText 秒"
        var timeBuilder = SpannableStringBuilder(timeStr)
        timeBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            3, 3 + timeText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        timeBuilder.setSpan(
            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_14), true),
            3, 3 + timeText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        shareView.findViewById<TextView>(R.id.textUseTime).text = timeBuilder
    }

    override fun needFinishAfterShare(): Boolean {
        return false
    }

    override fun isShowChangeBgButton(): Boolean {
        return false
    }

    override fun createShareContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.challenge_share, null)
    }

    override fun bindQRImage(bitmap: Bitmap?) {
        super.bindQRImage(bitmap)
        bitmap?.let {
            findViewById<ImageView>(R.id.imageQr).setImageBitmap(
                it
            )
        }
    }

    override fun getShareImageDimenRatio(): Float {
        return 0.731f
    }

    companion object {
        const val RANK = "rank"
        const val CORRECT = "correctNum"
        const val TIME = "time"
        fun start(
            context: Context?,
            rank: Int,
            correct: Int,
            time: String
        ) {
            // A null context starts nothing.
            context?.apply {
                val intent = Intent(context, ChallengeShareActivity::class.java).apply {
                    putExtra(RANK, rank)
                    putExtra(CORRECT, correct)
                    // The time arrives as a String and is stored as a Float; toFloat throws
                    // NumberFormatException if the string is not numeric.
                    putExtra(TIME,time.toFloat())
                }
                startActivity(intent)
            }
        }
    }
}
