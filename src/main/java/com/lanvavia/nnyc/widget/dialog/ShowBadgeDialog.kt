/*
 * Shows a card describing one user badge and takes part in main-screen popup scheduling through
 * MainPopup. show(mainActivity) ignores its argument and just opens the dialog. onCreate then
 * inflates the layout, sizes the window and fills every view from the BadgeData passed in.
 * Obtained and not-yet-obtained badges differ only in the description line, the background image
 * and the aspect ratio of the badge panel.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.usercenter.UserBadgeInfoHelper
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class ShowBadgeDialog(context: Context, private val userBadgeInfo: BadgeData) :
    AppCompatDialog(context, R.style.transparentDialog), MainPopup {

    /**
     * Fixed ordering value reported through the MainPopup contract; how it is compared is decided
     * outside this class.
     */
    override var priority: Int = 4

    override fun show(mainActivity: MainActivity) {
        super.show()
    }

    /**
     * The badge id is appended to the class name, e.g. badge 12 gives "...ShowBadgeDialog12", so
     * dialogs for different badges get distinct keys while repeats of one badge share a key.
     */
    override fun key(): String = ShowBadgeDialog::class.java.name + userBadgeInfo.badgeId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_show_badge)
        initWindow()
        initView()
    }

    private fun initWindow() {
        window?.attributes?.apply {
            // Width is the dp_299 dimension resource in pixels, while height follows the content.
            width = getDimenIntValue(R.dimen.dp_299)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun initView(){
        findViewById<ImageView>(R.id.imageClose).setOnClickListener { dismiss() }
        UserBadgeInfoHelper.bindBadgeName(findViewById(R.id.textTitle),userBadgeInfo)
        UserBadgeInfoHelper.bindBadgeImage(findViewById(R.id.imageView),userBadgeInfo)
        UserBadgeInfoHelper.bindBadgeProgress(findViewById(R.id.progressView),findViewById(R.id.textProgress),userBadgeInfo)
        UserBadgeInfoHelper.bindBadgeObtainInfo(findViewById(R.id.textContent),userBadgeInfo)
        // Each background is paired with its own width:height ratio for the badge panel, 897:888
        // when obtained and 897:972 otherwise; the description view is only made visible and
        // filled in the obtained branch.
        if (UserBadgeInfoHelper.hasBadgeObtained(userBadgeInfo)){
            findViewById<ShapeTextView>(R.id.textDesc).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.textDesc).text = userBadgeInfo.desc
            findViewById<ConstraintLayout>(R.id.layoutBadge).setBackgroundResource(R.drawable.image_badge)
            (findViewById<ConstraintLayout>(R.id.layoutBadge).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "897:888"
        }else{
            findViewById<ConstraintLayout>(R.id.layoutBadge).setBackgroundResource(R.drawable.image_badge_show_bg)
            (findViewById<ConstraintLayout>(R.id.layoutBadge).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "897:972"
        }
    }

}
