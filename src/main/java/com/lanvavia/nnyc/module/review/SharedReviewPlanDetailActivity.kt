/*
 * Shows a review plan shared from elsewhere, reusing the base detail screen but hiding its share
 * icon, toolbar, title block and info layout and leaving the more menu empty. Its one action is a
 * save button: the user confirms a name in a dialog, a loading dialog opens, and the view model
 * saves the plan. The observer on the save result closes that dialog and, on success, shows a
 * toast, finishes and posts a refresh event.
 */
package com.lanvavia.nnyc.module.review

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_review_plan_detail.*

@Route(path = "/review/shared")
class SharedReviewPlanDetailActivity : ReviewPlanDetailActivity() {
    override fun initShareAction() {
        imageShare.visibility = View.GONE
    }

    override fun initActionBar() {
        // Pushes the action bar down by the status bar height so it sits below the status bar.
        val marginParams = (actionBarView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = ScreenHelper.getStatusBarHeight()
        }
        actionBarView.layoutParams = marginParams
        actionBarView.setBackIcon(R.drawable.icon_black_back)
        actionBarView.setTitleColor(getColorValue(R.color.text_title_color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.visibility = View.GONE
        consPlanTitle.visibility = View.GONE
        layoutReviewPlanInfo.visibility = View.GONE
    }

    override fun initMoreMenu() {
    }

    // Stays null until the first save starts, so the observer's safe call also copes with a result
    // that arrives earlier.
    private var loadingDialog: ProgressDialog? = null

    override fun observer() {
        super.observer()
        viewModel.saveShareReviewPlanToMineSuccess.observe(this) {
            loadingDialog?.dismiss()
            // Any value other than true only closes the loading dialog and keeps the screen open.
            if (it == true) {
                PopupUtils.showToast(R.string.saveSuccess)
                finish()
                // finish() does not stop this block, so the event is still posted.
                EventBus.getDefault().post(RefreshReviewPlanStatusEvent())
            }
        }
    }

    override fun bindOptionLayout() {
        textViewSaveToMyReviewPlan.visibility = View.VISIBLE
        textViewSaveToMyReviewPlan.setText(
            if (ConfigHelper.isPlanStudyUseWord()) {
                R.string.save_to_my_word_list
            } else {
                R.string.save_to_my_review_plan
            }
        )
        textViewSaveToMyReviewPlan.setOnClickListener {
            // The dialog opens with the current name, and the edited name is stored before saving.
            EditReviewPlanNameDialog(this, null, reviewPlanName) {
                reviewPlanName = it
                loadingDialog = LoadingProgressDialog.show(this, "提示", "正在保存中……")
                viewModel.saveShareReviewPlanToMine(reviewPlanName, reviewPlanId)
            }.show()
        }
    }

    override fun hasStatusBarDark(): Boolean {
        return true
    }
}
