/*
 * Binds the user center list: a header with profile, points, check-in and a badge preview,
 * followed by one row per menu entry. The item and header view holders are created by the two
 * factory overrides, and each holder's onBind fills its views from the data object and sets click
 * handlers. Row clicks are routed by item type to the constructor callbacks, the router, or the
 * voice dialog. That dialog reports the UK or US choice to userViewModel, which the owner assigns
 * after construction.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.module.punchcalendar.PunchActivity
import com.lanvavia.nnyc.module.task.CoinDetailActivity
import com.lanvavia.nnyc.module.usercenter.UserCenterHeaderData
import com.lanvavia.nnyc.module.usercenter.UserCenterItem
import com.lanvavia.nnyc.module.usercenter.UserCenterItemType
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.dialog.VoiceChangeDialog
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.util.NetworkUtils
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.item_user_head.view.*
import kotlinx.android.synthetic.main.item_usercenter.view.*

class UserCenterItemAdapter(
    val clickAccountCallback: () -> Unit,
    val clickUserInfoListener: () -> Unit,
    val clickBadgeList: () -> Unit
) : ListRecyclerViewAdapter() {

    // Assigned from outside; while it is null, choosing a voice in the dialog only dismisses the
    // dialog and changes nothing.
    var userViewModel: UserViewModel? = null

    // Replaced with a new dialog on each showVoiceDialog call; the selection lambdas read this
    // field, so they dismiss whichever dialog was created last.
    private var voiceDialog: VoiceChangeDialog? = null

    companion object {
        /**
         * Serves both as the badge grid's column count and as the cap on how many badges the
         * header previews.
         */
        private const val COUNT_BADGE = 3
    }

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return UserCenterItemHolder(viewGroup, R.layout.item_usercenter)
    }

    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return UserCenterHeadHolder(viewGroup, R.layout.item_user_head)
    }

    inner class UserCenterItemHolder(parent: ViewGroup?, resId: Int) :
        RecyclerViewHolder<UserCenterItem>(parent, resId) {
        /**
         * A null item leaves the row untouched; otherwise the click listener is reset on every
         * bind, so a recycled row always acts on its current item.
         */
        override fun onBind(data: UserCenterItem?) {
            data?.let {
                itemView.itemIcon.setImageResource(it.iconResourceId)
                itemView.itemTitle.text = it.title
                itemView.itemContent.text = it.content
                itemView.itemDot.visibility = if (it.needShowDot) View.VISIBLE else View.GONE
                itemView.setOnClickListener {
                    bindItemClickAction(data)
                }
            }
        }

        /**
         * Types without a branch fall into the empty else and do nothing; FEEDBACK forwards the
         * row's dot flag so the feedback screen knows whether an unread marker was shown.
         */
        fun bindItemClickAction(data: UserCenterItem) {
            when (data.type) {
                UserCenterItemType.ACCOUNT -> {
                    clickAccountCallback()
                }
                UserCenterItemType.DAILY_REMIND -> {
                    RouterHelper.goRemind()
                }
                UserCenterItemType.PHONETIC -> {
                    showVoiceDialog(itemView.context)
                }
                UserCenterItemType.SETTING -> {
                    RouterHelper.goSetting()
                }
                UserCenterItemType.FEEDBACK -> {
                    RouterHelper.goFeedback(data.needShowDot)
                }
                else -> {

                }
            }
        }
    }

    inner class UserCenterHeadHolder(parent: ViewGroup?, resId: Int) :
        RecyclerViewHolder<UserCenterHeaderData>(parent, resId) {
        override fun onBind(headerData: UserCenterHeaderData?) {

            headerData?.apply {
                (itemView.viewBackground.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The header background is sized from the screen, e.g. a 2000 px tall screen
                    // gives 2000 * 0.28 = 560 px.
                    height = (ScreenHelper.screenHeight * 0.28).toInt()
                }
                bindSettingButton()
                bindUserName(headerData.userNickname)
                bindUserGrade(headerData.userGrade)
                bindUserAvatar(headerData.userAvatarUrl)
                formatAndBindBadgeList(this.badgeList, this.obtainedBadgeCount)
                bindUserPointView(this.userPoint)
                bindUserCheckInCount()
            }
        }

        private fun bindUserPointView(userPoint: Int?) {
            // A null point value is shown as 0, and the same fallback is passed to the coin detail
            // screen so the label and the detail screen agree.
            itemView.textViewPointNumber.text = (userPoint ?: 0).toString()
            itemView.cardViewPoint.setOnClickListener {
                CoinDetailActivity.start(itemView.context, (userPoint ?: 0))
            }
        }

        private fun bindUserCheckInCount() {
            itemView.textViewCheckIn.setOnClickListener {
                PunchActivity.launcher(itemView.context)
            }
        }

        private fun bindUserName(userName: String?) {
            // A null name leaves whatever text the view already holds.
            userName?.let {
                itemView.textViewUserName.text = it
            }

        }

        private fun bindUserGrade(userGrade: String?) {
            userGrade?.let {
                itemView.textViewUserGrade.text = it
            }
        }

        private fun bindUserAvatar(userAvatarUrl: String?) {
            // No load is started for a null URL; a failed load shows the default head image.
            userAvatarUrl?.let {
                (ImageLoader.instance()).loadImage(
                    itemView.imageViewUserAvatar,
                    it,
                    ImageConfig.Builder()
                        .errorImage(R.drawable.image_default_head)
                        .build()
                )
            }
        }

        private fun bindSettingButton() {
            // Every view referenced by the constraint group gets the same listener, so tapping any
            // part of the user info block opens the same action.
            itemView.groupUserInfo.referencedIds.forEach { itemView.findViewById<View>(it).setOnClickListener{
                clickUserInfoListener()
            } }
        }

        private fun createBadgeProgressSpannable(obtainedCount: Int?, badgeSize: Int?): Spannable {
            val composedString = itemView.context.getString(R.string.badge_format, obtainedCount, badgeSize)
            val spannableText: Spannable = SpannableStringBuilder(composedString)
            // Only the leading characters are coloured, as many as the obtained count has digits,
            // e.g. 12 of 30 colours the first 2 characters; this relies on the format string
            // starting with that count.
            spannableText.setSpan(
                ForegroundColorSpan(getColorValue(R.color.app_main_color)),
                0,
                obtainedCount.toString().length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannableText
        }

        private fun formatAndBindBadgeList(badgeList: List<BadgeData>?, obtainedCount: Int?) {
            // Caps the preview at COUNT_BADGE: with 5 badges only the first 3 are shown, while 2
            // badges are shown unchanged and null stays null.
            val listToShow: (List<BadgeData>?) -> List<BadgeData>? = {
                if (COUNT_BADGE < (it?.size ?: 0)) {
                    it?.subList(0, COUNT_BADGE)
                } else {
                    it
                }
            }

            // The progress text uses the full list size, not the capped preview, so 5 badges read
            // as out of 5 even though only 3 are drawn.
            itemView.textViewBadgeProgress.text = createBadgeProgressSpannable(obtainedCount, badgeList?.size)
            badgeList?.let {
                itemView.recyclerViewBadge.setOnTouchListener { v, event ->
                    if (event?.action == MotionEvent.ACTION_UP) {
                        clickBadgeList()
                    }
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener,
                    // so ACTION_UP arrives and the whole grid behaves as one button; other actions
                    // pass through to the RecyclerView.
                    return@setOnTouchListener event?.action == MotionEvent.ACTION_DOWN
                }
                itemView.layoutBadge.setOnClickListener {
                    clickBadgeList()
                }
                // A fresh adapter and layout manager are attached on every header bind, and the
                // list is cleared and refilled before notifying.
                val badgeSimpleAdapter = UserBadgeSimpleAdapter()
                itemView.recyclerViewBadge.layoutManager = GridLayoutManager(itemView.context, COUNT_BADGE)
                // With no item animator, rebinding the header does not play change animations on
                // the badge cells.
                itemView.recyclerViewBadge.itemAnimator = null
                itemView.recyclerViewBadge.adapter = badgeSimpleAdapter
                badgeSimpleAdapter.clear()
                badgeSimpleAdapter.addItemDataList(listToShow(it))
                badgeSimpleAdapter.notifyDataSetChanged()

            }


        }
    }

    /**
     * 弹出语音切换弹窗
     */
    internal fun showVoiceDialog(context: Context) {
        // Without a network connection no dialog is created and only an error toast is shown.
        if (NetworkUtils.isNetWorkAvailable()) {
            voiceDialog = VoiceChangeDialog(context)
            // Each choice closes the dialog before asking the view model to switch the voice.
            voiceDialog?.selectUk = {
                voiceDialog?.dismiss()
                userViewModel?.changeVoice(isUk = true)
            }
            voiceDialog?.selectUs = {
                voiceDialog?.dismiss()
                userViewModel?.changeVoice(isUk = false)
            }
            voiceDialog?.show()
        } else {
            PopupUtils.showToast(R.string.errorNetWork)
        }
    }
}
