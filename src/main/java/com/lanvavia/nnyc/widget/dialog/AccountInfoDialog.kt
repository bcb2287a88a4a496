package com.lanvavia.nnyc.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.usercenter.UserCenterNewItem

/**
 * The account sheet of the user center: one row per account card (mobile, WeChat, QQ). A card
 * with needShowBindButton == true offers "绑定", a bound third-party card offers "解绑"; tapping
 * either closes the sheet and reports the card type and whether binding was asked for.
 */
class AccountInfoDialog(
        context: Context,
        private val items: List<UserCenterNewItem>,
        private val callback: (AccountInfoItemType, Boolean) -> Unit
) : AbsBottomDialog(context) {

    enum class AccountInfoItemType(val flag: String) {
        MOBILE("mobile"),
        WECHAT("weChat"),
        QQ("qq");

        companion object {
            fun fromFlag(flag: String?): AccountInfoItemType? = values().firstOrNull { it.flag == flag }
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.dialog_account_info, null)
        val container = rootView.findViewById<LinearLayout>(R.id.accountItemContainer)
        items.forEach { item ->
            val itemView = inflater.inflate(R.layout.item_account_info, container, false)
            bindItem(itemView, item)
            container.addView(itemView)
        }
        rootView.findViewById<TextView>(R.id.accountCancelTextView).setOnClickListener { dismiss() }
        return rootView
    }

    private fun bindItem(itemView: View, item: UserCenterNewItem) {
        val type = AccountInfoItemType.fromFlag(item.flag)
        item.drawableResId?.let { itemView.findViewById<ImageView>(R.id.accountIconImageView).setImageResource(it) }
        itemView.findViewById<TextView>(R.id.accountTitleTextView).text = item.title
        itemView.findViewById<TextView>(R.id.accountContentTextView).text = item.content
        itemView.findViewById<ImageView>(R.id.accountArrowImageView).visibility =
                if (item.needShowArrowImage == true) View.VISIBLE else View.GONE

        val bindTextView = itemView.findViewById<TextView>(R.id.accountBindTextView)
        // The mobile number is shown only; binding applies to the third-party accounts.
        if (type == null || type == AccountInfoItemType.MOBILE) {
            bindTextView.visibility = View.GONE
            return
        }
        val bind = item.needShowBindButton == true
        bindTextView.visibility = View.VISIBLE
        bindTextView.text = if (bind) "绑定" else "解绑"
        bindTextView.setOnClickListener {
            dismiss()
            callback(type, bind)
        }
    }
}
