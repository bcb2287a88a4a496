/*
 * Screen that shows a review plan's study report in a web view and lets it be shared as a link.
 * receiveValue reads the plan id, plan name, user name and share flag from the intent. initView
 * wires the share buttons and loads the report, whose address is the fixed report URL plus the
 * plan id. The QQ, WeChat and Moments share actions send that same address, with a title built
 * from the user's nickname and a description from the plan name.
 */
package com.lanvavia.nnyc.module.review

import android.support.constraint.ConstraintLayout
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.data.remote.HtmlUrl
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.study.BaseShareActivity
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import java.util.LinkedHashMap

@Route(path = "/review/studyReport")
class ShareReviewPlanStudyReportActivity: BaseShareActivity(){

    companion object{
        private const val KEY_REVIEW_PLAN_ID = "review_plan_id"
    }

    private var reviewPlanId: Long? = null
    private var reviewPlanName: String? = null
    /**
     * Starts as the bare report URL and is overwritten by loadWebView with the id appended, so a
     * share made before that would send the bare URL.
     */
    private var studyReportUlr = HtmlUrl.REVIEW_PLAN_STUDY_REPORT

    override fun getLayoutResource(): Int {
        return R.layout.activity_share_web
    }

    override fun initView() {
        super.initView()
        val textViewQQ = findViewById<ShapeTextView>(R.id.textShareQQ)
        val textViewWeChat = findViewById<ShapeTextView>(R.id.textShareWeixin)
        val textViewMoment = findViewById<ShapeTextView>(R.id.textShareMoment)
        bindShareClick(textViewQQ,textViewWeChat,textViewMoment)
        handleCoinVisibility(findViewById<ImageView>(R.id.textCoin))
        // reviewPlanId must already be set by receiveValue at this point, otherwise the query
        // carries "null".
        loadWebView()
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }

        statusBarManager.statusBarTranslucent(window)
    }

    override fun receiveValue() {
        // A missing id becomes 0, not null.
        reviewPlanId = intent.getLongExtra(KEY_REVIEW_PLAN_ID, 0)
        reviewPlanName = intent.getStringExtra("review_plan_name")
        val userName = intent.getStringExtra("user_name")
        // The bottom share buttons show unless the caller passes false.
        val needShare = intent.getBooleanExtra("show_review_plan_share", true)
        if (!userName.isNullOrEmpty()){
            findViewById<TextView>(R.id.textTitle).text = "${userName}的学习报告"
        }
        if (needShare){
            findViewById<ConstraintLayout>(R.id.layoutBottomButton).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.layoutBottomButton).visibility = View.GONE
        }
    }


    private fun loadWebView(){
        // Each call appends another query to the stored value. For example, a second call with id
        // 5 gives ...?review_plan_id=5?review_plan_id=5.
        studyReportUlr = "$studyReportUlr?$KEY_REVIEW_PLAN_ID=$reviewPlanId"
        // Request headers come from RequestManager, built on an empty map.
        findViewById<WebView>(R.id.webView).loadUrl(studyReportUlr, RequestManager.createRequestHeadMap(LinkedHashMap()))
    }

    override fun sharePunch() {

    }

    override fun needFinishAfterShare(): Boolean {
        return false
    }

    private fun formatTitle(): String{
        // Uses the logged-in user's nickname, not the user_name extra shown in the title bar.
        return getString(R.string.share_study_report_title,UserInfoManager.getUserNickname())
    }

    private fun formatDescribe(): String{
        return getString(R.string.share_study_report_describe,reviewPlanName)
    }

    override fun shareToQQ() {
        // Only the QQ share passes shareListener.
        ShareUtil.shareUlrToQQFriend(this,formatTitle(),formatDescribe(),
            studyReportUlr,shareListener)
    }

    override fun shareToWeChat() {
        ShareUtil.shareUlrToWeChatFriend(this,formatTitle(),formatDescribe(),
            studyReportUlr)
    }

    override fun shareToWeChatMoment() {
        ShareUtil.shareUlrToWeChatMoment(this,formatTitle(),formatDescribe(),
            studyReportUlr)
    }
}
