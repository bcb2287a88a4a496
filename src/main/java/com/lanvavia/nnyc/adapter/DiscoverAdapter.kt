package com.lanvavia.nnyc.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.RankItem
import com.lanvavia.nnyc.helper.ImageLoadHelper

/**
 * The discover page's ranking rows (from 4th place on); the countdown, challenge card, top three and
 * the user's own rank are added as header views, the no-game / low-version notes as footer views.
 */
class DiscoverAdapter : BaseQuickAdapter<RankItem, BaseViewHolder>(R.layout.item_discover_rank, null) {

    override fun convert(helper: BaseViewHolder?, item: RankItem?) {
        if (helper == null || item == null) return
        helper.setText(R.id.discoverRankItemRankTextView, String.format("%02d", item.rank))
        helper.setText(R.id.discoverRankItemNickTextView, item.nickname ?: "")
        helper.setText(R.id.discoverRankItemAnswerNumberTextView, "答题" + item.answerCount + "个")
        // costTime is in seconds: 125 shows as "耗时2:05".
        helper.setText(R.id.discoverRankItemTimeTextView, "耗时" + item.costTime / 60 + ":" + String.format("%02d", item.costTime % 60))
        ImageLoadHelper.loadImage(helper.getView<ImageView>(R.id.discoverRankItemIconImageView), item.avatar)
    }

    /**
     * Drops every header and footer row, so a new render does not stack them on the old ones.
     */
    fun clearAll() {
        removeAllHeaderView()
        removeAllFooterView()
    }
}
