/*
 * Shares study progress as an image card and opens itself from start with the word and day counts,
 * book id, learn type and coin flag. receiveValue moves the book id and type into inherited
 * fields. loadData reads the two counts straight from the Intent and gives them to studyShareView,
 * and bindImage and bindQRImage pass the background URL and QR bitmap to the same view.
 */
package com.lanvavia.nnyc.module.study

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import kotlinx.android.synthetic.main.layout_study_share.*

/**
 * 学习内容分享
 */
class ShareStudyActivity : BaseShareImageActivity() {
    companion object {
        private const val keyWordNum = "key_word_num"
        private const val keyDayNum = "key_day_num"
        /**
         * Unlike the review screen's createIntent, this starts the activity itself and does
         * nothing when context is null.
         */
        fun start(context: Context?, wordNum: Int, dayNum: Int, bookId: Long, learnType: Int, isShowCoin: Boolean = true) {
            context?.let { ctx ->
                Intent(ctx, ShareStudyActivity::class.java).also {
                    it.putExtra(keyWordNum, wordNum)
                    it.putExtra(keyDayNum, dayNum)
                    it.putExtra("book_id", bookId)
                    it.putExtra("type", learnType)
                    it.putExtra(BaseShareActivity.KEY_SHOW_COIN, isShowCoin)
                    ctx.startActivity(it)
                }
            }
        }
    }

    override fun createShareContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.layout_study_share, null)
    }

    override fun bindImage(imageUrl: String) {
        studyShareView.setBackgroundUrl(imageUrl)
    }

    override fun bindQRImage(bitmap: Bitmap?) {
        studyShareView.setQRImage(bitmap)
    }

    override fun receiveValue() {
        super.receiveValue()

        bookId = intent.getLongExtra("book_id", 0L)
        // A missing type defaults to the plain study type, and a missing book id becomes 0L.
        learnType = intent.getIntExtra("type", StudyTaskType.STUDY.type)
    }

    override fun loadData() {
        super.loadData()

        // Background index 1 is requested before the two counts, each defaulting to 0, are filled
        // into studyShareView.
        getShareBg(1)

        /**
         * 填充学习时数据
         */
        studyShareView.fillData(intent.getIntExtra(keyWordNum, 0), intent.getIntExtra(keyDayNum, 0))

    }

    override fun getShareImageDimenRatio() = 0.7239f


}
