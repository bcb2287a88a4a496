/*
 * Base activity for share screens: subclasses supply the layout and the three share actions, and
 * onCreate runs a fixed order of layout, EventBus registration, receiveValue, view model creation,
 * initView, observeViewModel and loadData. A share click first records the target and reports the
 * share through sharePunch, then starts the share itself. QQ results come back through
 * onActivityResult to shareListener, and WeChat results arrive as a WxShareCallbackMessage on
 * EventBus. Either path can finish the activity. When the view model reports credits above zero, a
 * SharePunchCoinEvent is posted.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.SharePunchCoinEvent
import com.lanvavia.nnyc.eventbus.WxShareCallbackMessage
import com.lanvavia.nnyc.module.viewmodel.BaseShareViewModel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseShareActivity : BaseActivity() {

    var learnType = StudyTaskType.STUDY.type

    var bookId:Long = 0

    protected var shareTitle: String? = null
    protected var shareDescribe: String? = null
    private var shareImages = mutableListOf<String>()
    private var currImagePosition = 0

    private var shareTargetType: ShareTargetType? = null
    protected var baseShareViewModel: BaseShareViewModel? = null

    /**
     * onComplete finishes only when needFinishAfterShare() is true, but cancel and error always
     * finish.
     */
    protected var shareListener: IUiListener? = object : IUiListener {
        override fun onComplete(`object`: Any?) {
            if (needFinishAfterShare()) {
                finish()
            }
        }

        override fun onCancel() {
            finish()
        }

        override fun onError(uiError: UiError?) {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        // Registration is required for wechatShareComplete to receive events, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        receiveValue()
        // The factory builds BaseShareViewModel directly, and ViewModelProviders keeps the same
        // instance across configuration changes.
        baseShareViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return BaseShareViewModel() as T
            }
        }).get(BaseShareViewModel::class.java)
        // receiveValue has already run, so handleCoinVisibility sees the intent flag if it is
        // called from initView.
        initView()
        observeViewModel()
        loadData()
    }

    private var needShowCoin = false

    open fun receiveValue() {
        // The flag defaults to false when the extra is absent.
        needShowCoin = intent.getBooleanExtra(KEY_SHOW_COIN, false)
    }

    open fun initView() {

    }

    open fun loadData() {

    }

    abstract fun getLayoutResource(): Int

    override fun onDestroy() {
        super.onDestroy()
        // After this, a late onActivityResult passes a null listener to Tencent.
        shareListener = null
        EventBus.getDefault().unregister(this)
    }

    open fun observeViewModel() {
        baseShareViewModel?.shareResultLiveData?.observe(this, Observer {
            // Missing credits count as 0, so no coin event is posted.
            val punchCoin = it?.credits?.let { credits ->
                credits
            } ?: 0

            if (punchCoin > 0) {
                if (shareTargetType == ShareTargetType.WeChatMoment) {
                    // This path needs a view with id textCoin in the layout.
                    findViewById<View>(R.id.textCoin).visibility = View.GONE
                }

                EventBus.getDefault().post(SharePunchCoinEvent())
            }
        })
    }

    // Ignore the system font scale so text keeps its designed size
    override fun getResources(): Resources {
        var resources = super.getResources()
        val configuration = resources?.configuration
        val metrics = resources?.displayMetrics
        // The resources are rebuilt only when the scale differs from 1; for example, a scale of
        // 1.3 is reset to 1 and scaledDensity becomes equal to density, so sp sizes render like
        // dp.
        if (resources != null && configuration != null && configuration.fontScale != 1f) {
            configuration.fontScale = 1f
            resources = createConfigurationContext(configuration).resources
            if (metrics != null) {
                metrics.scaledDensity = configuration.fontScale * metrics.density
            }
        }
        return resources
    }

    /**
     * 分享完成，进行打卡
     */
    open fun sharePunch() {
        // typeCode is null until a share button has set shareTargetType.
        baseShareViewModel?.shareComplete(shareTargetType?.typeCode, bookId, learnType)
    }

    protected fun handleCoinVisibility(view: View) {
        view.visibility = if (needShowCoin) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    protected fun bindShareClick(shareToQQView: View, shareToWeChatView: View, shareToWeChatMomentView: View) {
        //分享给好友
        shareToQQView.setOnClickListener {
            shareTargetType = ShareTargetType.QQ
            // The share is reported before the share starts, so the report does not depend on its
            // outcome.
            sharePunch()
            shareToQQ()
        }

        //分享到微信
        shareToWeChatView.setOnClickListener {
            shareTargetType = ShareTargetType.WeChat
            sharePunch()
            shareToWeChat()
        }

        //分享到朋友圈
        shareToWeChatMomentView.setOnClickListener {
            shareTargetType = ShareTargetType.WeChatMoment
            sharePunch()
            shareToWeChatMoment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Tencent SDK hands the QQ share result to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener)
    }

    open fun needFinishAfterShare() = true

    /**
     * 监听微信分享回调
     */
    @Subscribe
    fun wechatShareComplete(wechatEvent: WxShareCallbackMessage) {
        if (needFinishAfterShare()) {
            finish()
        }
    }

    /**
     * 分享到QQ
     */
    abstract fun shareToQQ()

    /**
     * 分享到微信好友
     */
    abstract fun shareToWeChat()

    /**
     * 分享到微信朋友圈
     */
    abstract fun shareToWeChatMoment()

    companion object{
        // This is the intent extra key that receiveValue reads.
        var KEY_SHOW_COIN = "SHOW_COIN"
    }


    enum class ShareTargetType(val typeCode: Int) {
        /**
         * These codes are what sharePunch sends to shareComplete.
         */
        QQ(1), WeChat(2), WeChatMoment(3)
    }
}
