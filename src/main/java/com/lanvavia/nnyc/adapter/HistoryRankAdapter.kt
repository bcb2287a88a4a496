package com.lanvavia.nnyc.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.RankingItemData
import com.lanvavia.nnyc.helper.ImageLoadHelper

/**
 * Rows of a past period's ranking; the user's own result and the period title are header views.
 */
class HistoryRankAdapter : BaseQuickAdapter<RankingItemData, BaseViewHolder>(R.layout.item_history_rank, null) {

    override fun convert(helper: BaseViewHolder?, item: RankingItemData?) {
        if (helper == null || item == null) return
        helper.setText(R.id.historyRankItemRankTextView, String.format("%02d", item.rank))
        helper.setText(R.id.historyRankItemNickTextView, item.nickName ?: "")
        helper.setText(R.id.historyRankItemAnswerNumberTextView, "答题" + item.answerCount + "个")
        // timeCost is in seconds: 125 shows as "耗时2:05".
        helper.setText(R.id.historyRankItemTimeTextView, "耗时" + item.timeCost / 60 + ":" + String.format("%02d", item.timeCost % 60))
        ImageLoadHelper.loadImage(helper.getView<ImageView>(R.id.historyRankItemIconImageView), item.avatar)
    }
}
