/*
 * Shows a ranking screen built from one ChallengeGameInfoData value. onCreate registers an
 * observer on the view model's rankListData, sets up the list, then asks the view model to load.
 * Each non-null value clears the adapter, adds the whole object as the header and its list as the
 * rows, then refreshes. The header shows the current user's own result, and each row shows one
 * ranked entry, with icons for the top three and rounded bottom corners on the last row.
 */
package com.lanvavia.nnyc.module.challenge

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.remote.result.data.ChallengeGameInfoData
import com.lanvavia.nnyc.data.remote.result.data.RankData
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.ShapeConstraintLayout
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

class LastRankActivity : BaseActivity() {

    /**
     * Created lazily on first use and owned by this activity; its rankListData feeds the observer
     * below.
     */
    private val viewModel: ChallengeViewModel by lazy {
        ChallengeViewModel()
    }

    /**
     * One adapter for the screen's lifetime; refilled in place on each new value rather than
     * replaced.
     */
    private val adapter: RankAdapter by lazy {
        RankAdapter()
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LastRankActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_rank)
        // The observer is registered before initData() asks for data, so its callback is in place
        // before loading starts.
        observer()
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ActionBarView>(R.id.actionBarView).setTitle("上期排行")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun initData() {
        viewModel.loadRankListData(true)
    }

    private fun observer() {
        // Null values are ignored and leave the list as it was. Clearing first keeps repeated
        // values from stacking headers or duplicating rows.
        viewModel.rankListData.observe(this, Observer { data ->
            if (data != null) {
                adapter.clear()
                adapter.addHeaderData(data)
                adapter.addItemDataList(data.list)
                adapter.notifyItemChanged()
            }
        })
    }

    /**
     * Header holders bind ChallengeGameInfoData and item holders bind RankData, matching what the
     * observer adds as header and rows.
     */
    inner class RankAdapter : ListRecyclerViewAdapter() {
        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return RankHeadHolder(viewGroup, R.layout.item_last_challenge_head)
        }

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return RankHolder(viewGroup, R.layout.item_challenge)
        }

    }

    inner class RankHeadHolder(viewGroup: ViewGroup?, layoutRes: Int) :
        RecyclerViewHolder<ChallengeGameInfoData>(viewGroup, layoutRes) {

        override fun onBind(data: ChallengeGameInfoData?) {
            renderHeadCurrUser(itemView, data)
        }

    }

    /**
     * Fills the header with the current user's standing. Because holders are reused, each branch
     * sets visibility for the state, coin and time views it shows or hides.
     */
    private fun renderHeadCurrUser(itemView: View, data: ChallengeGameInfoData?) {
        data ?: return

        ImageLoadHelper.loadImage(itemView.findViewById(R.id.imageCurrAvatar), data.userInfo?.avatar, R.drawable.image_default_head)

        itemView.findViewById<TextView>(R.id.textCurrName).paint.isFakeBoldText = true
        itemView.findViewById<TextView>(R.id.textCurrRankNum).paint.isFakeBoldText = true
        itemView.findViewById<ShapeTextView>(R.id.textRankListName).paint.isFakeBoldText = true
        itemView.findViewById<ShapeTextView>(R.id.textRankListName).text = "${data.title}排行榜"
        // The coin description is hidden in both branches.
        itemView.findViewById<TextView>(R.id.textCoinDes).visibility = View.GONE

        // Any state other than 1 takes this branch, including a null userInfo or a null state. A
        // state of 2 or 3 sets one fixed message in the name field. Any other value leaves the
        // name text as the layout or an earlier bind left it.
        if (data.userInfo?.state == null || data.userInfo?.state != 1) {
            itemView.findViewById<TextView>(R.id.textRankState).visibility = View.VISIBLE
            itemView.findViewById<ShapeTextView>(R.id.textCurrCoin).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.textCurrUseTime).visibility = View.GONE
            when (data.userInfo?.state) {
                2 -> itemView.findViewById<TextView>(R.id.textCurrName).text = "别灰心，再接再厉哦"
                3 -> itemView.findViewById<TextView>(R.id.textCurrName).text = "本期内尚未参加过挑战"
                else -> {
                }
            }

        } else {
            // Reached only when state is 1, which also means userInfo is not null. A null ranking
            // shows as 0.
            itemView.findViewById<TextView>(R.id.textCurrRankNum).text = "${data.userInfo.ranking ?: 0}"

            itemView.findViewById<TextView>(R.id.textCurrName).text = data.userInfo.nick

            // speedTime is in milliseconds. For example, 12345 becomes 12.345 seconds before
            // StringUtil formats it and it is shown.
            val timeUsedL = data.userInfo.speedTime.toFloat() / 1000  // 单位 毫秒
            val timeStrL = StringUtil.keep2Decimal(timeUsedL)
            itemView.findViewById<TextView>(R.id.textCurrUseTime).text = "答题：${data.userInfo.correctNum ?: 0}  耗时：${StringUtil.getInteger(timeStrL.toFloat())}秒"

            itemView.findViewById<ShapeTextView>(R.id.textCurrCoin).text = "+${data.userInfo.bonus ?: 0}"
            // 显示奖励
            itemView.findViewById<ShapeTextView>(R.id.textCurrCoin).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.textRankState).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.textCurrUseTime).visibility = View.VISIBLE

        }
    }

    /**
     * Binds one RankData row. The rank, corner and bottom-strip views are set in every branch,
     * because a reused holder would otherwise keep the last row's look.
     */
    inner class RankHolder(viewGroup: ViewGroup?, layoutRes: Int) :
        RecyclerViewHolder<RankData>(viewGroup, layoutRes) {

        override fun onBind(data: RankData?) {
            data ?: return
            itemView.findViewById<ShapeTextView>(R.id.textRankNum).paint.isFakeBoldText = true
            itemView.findViewById<TextView>(R.id.textName).paint.isFakeBoldText = true
            // A null ranking counts as 0 and falls to the plain-number branch.
            when (data.ranking ?: 0) {
                1 -> {
                    // Ranks 1 to 3 clear the number text so that only the rank's drawable shows.
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).text = ""
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).setDrawable(0, R.drawable.icon_challenge_first)
                }
                2 -> {
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).text = ""
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).setDrawable(0, R.drawable.icon_challenge_second)
                }
                3 -> {
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).text = ""
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).setDrawable(0, R.drawable.icon_challenge_third)
                }
                else -> {
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).text = "${data.ranking ?: 0}"
                    // Removes any drawable left from an earlier bind when this holder showed a
                    // top-three rank.
                    itemView.findViewById<ShapeTextView>(R.id.textRankNum).clearDrawable()
                }
            }
            ImageLoadHelper.loadImage(itemView.findViewById(R.id.imageAvatar), data.avatar, R.drawable.image_default_head)
            itemView.findViewById<TextView>(R.id.textName).text = data.nick

            // Uses the same millisecond-to-second conversion as the header. A null correctNum or
            // bonus shows as 0.
            val timeUsed = data.speedTime.toFloat() / 1000  // 单位 毫秒
            val timeStr = StringUtil.keep2Decimal(timeUsed)
            itemView.findViewById<TextView>(R.id.textUseTime).text = "答题：${data.correctNum ?: 0}  耗时：${StringUtil.getInteger(timeStr.toFloat())}秒"
            itemView.findViewById<ShapeTextView>(R.id.textCoin).text = "+${data.bonus ?: 0}"

            // 圆角
            if (layoutPosition == adapter.mItemCount + adapter.mHeaderCount - 1) {
                // The last adapter position is the header count plus the item count, minus 1. With
                // 1 header and 10 rows, position 10 gets the rounded bottom corners and the
                // visible bottom strip.
                itemView.findViewById<ShapeConstraintLayout>(R.id.itemRoot).setCornerRadius(0,0,10,10)
                itemView.findViewById<View>(R.id.bottomRect).visibility = View.VISIBLE
            } else {
                // Other rows reset to no corner radius and hide the strip, undoing what a reused
                // last-row holder may have set.
                itemView.findViewById<ShapeConstraintLayout>(R.id.itemRoot).setCornerRadius(0)
                itemView.findViewById<View>(R.id.bottomRect).visibility = View.GONE
            }
        }

    }

}
