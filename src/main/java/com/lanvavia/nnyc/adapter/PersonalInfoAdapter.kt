/*
 * Renders a list of profile rows and turns a tap on each row into an edit action: an avatar
 * callback, a nickname edit route, or a bottom picker dialog. Each holder binds a
 * PersonalInfoItemData and uses the item's type to choose text or image and divider line or gap.
 * It then forwards clicks to doClick, which dispatches on the same type. Dialogs preselect the
 * row's current description, or a default when the description equals the unknown placeholder
 * string. On confirm they send a key and the new value to the UserViewModel, but only when the
 * value changed.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.module.personalinfo.PersonalInfoItemData
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.dialog.UserCenterBottomBirthdayDialog
import com.lanvavia.nnyc.widget.dialog.UserCenterBottomMultiDialog
import com.lanvavia.nnyc.widget.dialog.UserCenterBottomSingleWheelViewDialog
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.util.DateTimeUtils
import com.renrilin.widget.RecyclerViewHolder
import java.text.SimpleDateFormat
import java.util.Calendar

class PersonalInfoAdapter(private val context: Context, private val viewModel: UserViewModel) :
        ListRecyclerViewAdapter() {
    /**
     * Null until setChooseAvatarListener is called, and the safe call at the avatar branch means a
     * tap on that row does nothing while it is null.
     */
    private var chooseAvatarListener: ChooseAvatarListener? = null

    /**
     * Implemented by the host so the adapter can ask for an avatar picker without owning that
     * dialog itself.
     */
    interface ChooseAvatarListener {
        fun showChooseAvatarDialog()
    }

    inner class PersonalInfoHolder(viewGroup: ViewGroup?, resId: Int) :
            RecyclerViewHolder<PersonalInfoItemData>(viewGroup, resId) {
        override fun onBind(data: PersonalInfoItemData?) {
            // Null data returns before any view is touched, so a recycled row keeps whatever its
            // previous binding set.
            data ?: return

            val type = data.type
            itemView.findViewById<TextView>(R.id.personalInfoTextView).text = data.label
            // The unset state is detected by comparing against the localized placeholder text, so
            // a real value equal to that string would be styled and treated as unset everywhere in
            // this adapter.
            if (context.getString(R.string.personalInfoUnknown) == data.description) {
                itemView.findViewById<TextView>(R.id.personalInfoDescriptionTextView)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorWordBookTitleText))
            } else {
                itemView.findViewById<TextView>(R.id.personalInfoDescriptionTextView)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorUnitStartText))
            }

            itemView.findViewById<TextView>(R.id.personalInfoDescriptionTextView)
                    .text = data.description

            // the avatar row shows an image on the right, all other rows show text
            if (type == 0) {
                setRightViewState(false,
                        itemView.findViewById(R.id.personalInfoDescriptionTextView),
                        itemView.findViewById(R.id.personalInfoAvatarImageView))
                setSplitViewState(true, itemView.findViewById(R.id.personalInfoLineView),
                        itemView.findViewById(R.id.personalInfoGapView))
            } else {
                setRightViewState(true,
                        itemView.findViewById(R.id.personalInfoDescriptionTextView),
                        itemView.findViewById(R.id.personalInfoAvatarImageView))
                // Among the text rows only the gender row (type 2) shows the gap view, and every
                // other text row shows the divider line.
                val isLineSplit = type != 2
                setSplitViewState(isLineSplit, itemView.findViewById(R.id.personalInfoLineView),
                        itemView.findViewById(R.id.personalInfoGapView))
            }

            // The image loads only for a non-null URL, and nothing here clears the image view, so
            // with a null URL it keeps what an earlier binding loaded.
            data.imageUrl?.apply {
                ImageLoader.instance()
                        .loadImage(itemView.findViewById(R.id.personalInfoAvatarImageView), this,
                                ImageConfig.Builder().errorImage(R.drawable.image_default_head)
                                        .placeHolderImage(R.drawable.image_default_head)
                                        .build())
            }

            // The listener is reset on every bind so it captures this row's data rather than the
            // data of the item the view showed before recycling.
            itemView.setOnClickListener { doClick(data) }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return PersonalInfoHolder(parent, R.layout.item_personal_info)
    }

    // item types: 0 avatar, 1 nickname, 2 gender, 3 birthday, 4 area, 5 grade
    private fun doClick(data: PersonalInfoItemData) {
        // Types outside 0..5 match no branch, so the tap is ignored.
        when (data.type) {
            0 -> chooseAvatarListener?.showChooseAvatarDialog()
            1 -> {
                goToNicknameEditPage(data.description)
            }
            2 -> showGenderDialog(data)
            3 -> showBirthdayDialog(data)
            4 -> showAddressDiaLog(data)
            5 -> showGradeDialog(data)
        }
    }


    private fun showAddressDiaLog(data: PersonalInfoItemData) {
        var defaultProvince = context.getString(R.string.defaultProvince)
        var defaultCity = context.getString(R.string.defaultCity)
        if (data.description != context.getString(R.string.personalInfoUnknown)) {
            // Splits on the full-width comma first and falls back to the ASCII comma only if that
            // gives fewer than two parts, e.g. "A,B" yields province A and city B.
            val splits = if (data.description.split("，").size < 2) {
                data.description.split(",")
            } else {
                data.description.split("，")
            }

            // A set description that still has fewer than two parts returns before any dialog is
            // shown.
            if (splits.size < 2) {
                return
            }

            defaultProvince = splits[0]
            defaultCity = splits[1]
        }

        val dialog = UserCenterBottomMultiDialog(context, defaultProvince, defaultCity)
        // The result is joined with an ASCII comma, so a stored value that used the full-width
        // comma differs as text and is sent again even when province and city are unchanged.
        dialog.confirmCallback = { province: String?, city: String? ->

            dialog.dismiss()
            val area = "$province,$city"
            if (area != data.description) {
                viewModel.setupUserInfo("area", area)
            }
        }
        dialog.show()
        dialog.setTitle(R.string.choiceArea)
    }

    private fun showBirthdayDialog(data: PersonalInfoItemData) {
        // Defaults to today's date when the birthday is unset.
        val c = Calendar.getInstance()
        var defaultYear = c.get(Calendar.YEAR)
        // Calendar months are zero-based, so March gives 2 and the +1 makes it 3.
        var defaultMonth = c.get(Calendar.MONTH) + 1
        var defaultDay = c.get(Calendar.DAY_OF_MONTH)
        if (data.description != context.getString(R.string.personalInfoUnknown)) {
            // A set description is parsed as yyyy-MM-dd, and the same fields are then read from
            // the parsed date.
            c.time = DateTimeUtils.string2Date(data.description, SimpleDateFormat("yyyy-MM-dd"))
            defaultYear = c.get(Calendar.YEAR)
            defaultMonth = c.get(Calendar.MONTH) + 1
            defaultDay = c.get(Calendar.DAY_OF_MONTH)
        }

        // Month and day are zero-padded, so 3 becomes "03", keeping the same yyyy-MM-dd shape that
        // the change check compares against.
        val dialog = UserCenterBottomBirthdayDialog(context, defaultYear.toString(),
                if (defaultMonth < 10) "0$defaultMonth" else defaultMonth.toString(),
                if (defaultDay < 10) "0$defaultDay" else defaultDay.toString())
        dialog.confirmCallback = { year: String?, month: String?, day: String? ->
            dialog.dismiss()
            val birthday = "$year-$month-$day"
            if (birthday != data.description) {
                viewModel.setupUserInfo("birthday", birthday)
            }
        }
        dialog.show()
    }


    private fun showGradeDialog(data: PersonalInfoItemData) {
        val items: List<String> = UserGradeType.getGradeNameList()
        // When unset, the first grade name is preselected, so the grade list must not be empty or
        // items[0] throws.
        val defaultGrade = if (data.description != context.getString(R.string.personalInfoUnknown)) {
            data.description
        } else {
            items[0]
        }

        val dialog = UserCenterBottomSingleWheelViewDialog(context, items, defaultGrade)
        // A null selection leaves the dialog open and sends nothing.
        dialog.confirmCallback = { grade ->
            grade?.apply {
                dialog.dismiss()
                if (grade != data.description) {
                    viewModel.setupUserInfo("grade", grade)
                }
            }
        }
        dialog.show()
        dialog.setTitle(R.string.choiceGrade)
    }

    private fun showGenderDialog(data: PersonalInfoItemData) {
        val items = context.resources.getStringArray(R.array.userCenterGenderItems).asList()
        // When unset, the first entry of the gender string array is preselected.
        val gender = if (data.description != context.getString(R.string.personalInfoUnknown)) {
            data.description
        } else {
            items[0]
        }
        val dialog = UserCenterBottomSingleWheelViewDialog(context, items, gender)
        dialog.confirmCallback = { currentGender ->
            currentGender?.apply {
                dialog.dismiss()
                if (currentGender != data.description) {
                    // The gender value is sent under the key "sex".
                    viewModel.setupUserInfo("sex", currentGender)
                }
            }
        }
        dialog.show()

        dialog.setTitle(R.string.choiceSex)
    }


    private fun goToNicknameEditPage(nickname: String) {
        // The placeholder becomes an empty string so the edit page starts blank instead of showing
        // the unknown text as a nickname.
        val alias = if (context.getString(R.string.personalInfoUnknown) != nickname) {
            nickname
        } else {
            ""
        }
        RouterHelper.goEditUserNickname(alias)
    }

    /**
     * true shows the description text and hides the avatar image, and false does the reverse, so
     * exactly one of them is visible after each call.
     */
    private fun setRightViewState(isTextStyle: Boolean, textView: TextView, imageView: ImageView) {
        if (isTextStyle) {
            textView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        } else {
            textView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
        }
    }


    /**
     * Exactly one of the divider line and the gap view is visible after each call, because the
     * other is set to GONE.
     */
    private fun setSplitViewState(isLineSplit: Boolean, lineView: View, gapView: View) {
        if (isLineSplit) {
            lineView.visibility = View.VISIBLE
            gapView.visibility = View.GONE
        } else {
            lineView.visibility = View.GONE
            gapView.visibility = View.VISIBLE
        }
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    fun setChooseAvatarListener(listener: ChooseAvatarListener) {
        chooseAvatarListener = listener
    }

}
