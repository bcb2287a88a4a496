/*
 * Shows the end-of-study screen. On the first resume it asks StudyQuestionViewModel for the
 * result, and three LiveData observers then fill in the word list, format the elapsed time and
 * queue earned badges. Badges are shown one at a time: each is polled from pendingBadges, its
 * share data is loaded through ShareViewModel, and dismissing its dialog loads the next one. The
 * share button loads learn-share data, and that data's observer opens a share dialog whose
 * listener sends an image to WeChat or QQ. WeChat results come back through an EventBus
 * subscription matched against shareSessionId, and QQ results come back through onActivityResult
 * into QqShareListener; both end in analytics tracking.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordsFinishAdapter
import com.lanvavia.nnyc.eventbus.WxShareCallbackMessage as ShareCallbackMessage
import com.lanvavia.nnyc.data.remote.result.data.BadgeShareData
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.LearnShareData
import com.lanvavia.nnyc.data.remote.result.data.ShareConfigData
import com.lanvavia.nnyc.data.remote.result.data.StudyInfoData
import com.lanvavia.nnyc.data.remote.result.data.StudyResultData
import com.lanvavia.nnyc.module.viewmodel.ShareViewModel
import com.lanvavia.nnyc.module.viewmodel.StudyQuestionViewModel
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.AppInstallUtil
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.analytics.ShareAnalytics
import com.lanvavia.nnyc.utils.analytics.ShareAnalytics.ShareAnalyticsKeys
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.ShareDialog
import com.lanvavia.nnyc.widget.dialog.BadgeShareDialog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.renrilin.share.QqShareSdk
import com.lanvavia.nnyc.wxapi.WechatSDK
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class StudyFinishActivity : BaseFinishActivity() {
    private lateinit var userViewModel: UserViewModel
    private lateinit var studyQuestionViewModel: StudyQuestionViewModel
    private lateinit var shareViewModel: ShareViewModel

    // Badges waiting to be shown one after another
    private val pendingBadges: LinkedList<ConfigData.BadgeItem> = LinkedList()

    // Set once the study result has been requested for this screen
    private var studyResultRequested = false

    /**
     * Holds the transaction returned by the latest WechatSDK share call; wechatShareCallback
     * ignores any callback whose transaction differs, so results of other shares are not tracked
     * here.
     */
    var shareSessionId = ""

    /**
     * One listener instance is shared by both share listener classes and by onActivityResult; its
     * share target is overwritten before each QQ share.
     */
    val qqShareListener = QqShareListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViewModels()

        // Needed for wechatShareCallback to receive share results; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()

        // Requested only on the first resume, so the word, time and badge observers do not fire
        // again after returning from a share app.
        if (!studyResultRequested) {
            studyResultRequested = true
            studyQuestionViewModel.getStudyResult()
        }
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        // Tapping only requests learn-share data; the dialog opens later, when the
        // learnShareLiveData observer set up in initViewModels fires. The WeChat target is tracked
        // on the tap itself, before any app is picked.
        ClickBinder.bindClick(findViewById<Button>(R.id.studyFinishShareButton),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shareViewModel.loadLearnShareData()
                        val tracker = ShareAnalytics()
                        tracker.track(ShareAnalyticsKeys.targetWeChat())
                    }

                })

        findViewById<ImageView>(R.id.studyFinishReturnButton).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Every observer is bound to this activity's lifecycle, so it only delivers while the activity
     * is started. They are all attached here, in onCreate, before getStudyResult runs in onResume,
     * so the first result emissions have somewhere to go.
     */
    private fun initViewModels() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        studyQuestionViewModel = ViewModelProviders.of(this).get(StudyQuestionViewModel::class.java)
        // Null emissions are ignored; otherwise each word entry becomes one adapter row.
        studyQuestionViewModel.studyWordsLiveData.observe(this, Observer<List<StudyResultData.StudyWordsData>> { list ->
            if (list != null) {
                showWordItems(buildWordItems(list))
            }
        })
        studyQuestionViewModel.studyInfoLiveData.observe(this, Observer<StudyInfoData> { data ->
            if (data != null) {
                // Hours and minutes are appended only when non-zero, but seconds always are. For
                // example, hour 0, minute 5, second 30 yields the minute string followed by the
                // second string, and 0:0:0 still shows a seconds value.
                val sb = StringBuilder()
                if (data.hour != 0) {
                    sb.append(String.format(getString(R.string.hourTime), data.hour.toString()))
                }
                if (data.minute != 0) sb.append(String.format(getString(R.string.minuteTime), data.minute.toString()))
                sb.append(String.format(getString(R.string.secondTime), data.second.toString()))

                val learnTime = sb.toString()
                showLearnTime(learnTime, data.learnShare)
            }
        })
        studyQuestionViewModel.badgesLiveData.observe(this, Observer<List<ConfigData.BadgeItem>> { list ->
            if (list != null) {
                // New badges join the end of the queue, and showNextPendingBadge then loads share
                // data for the head of the queue.
                for (item: ConfigData.BadgeItem in list) {
                    pendingBadges.add(item)
                }
                showNextPendingBadge()
            }
        })

        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)
        // Each loaded badge share opens one dialog; showBadgeShareDialog skips straight to the
        // next badge when the share part is null.
        shareViewModel.badgeShareLiveData.observe(this, Observer<BadgeShareData> { data ->
            if (data != null) {
                showBadgeShareDialog(data.badgeItem, data.share)
            }
        })
        // The safe call attaches no observer if the property is null. The dialog title here is
        // formatted from the app name string, not from the time shown on screen.
        shareViewModel.learnShareLiveData?.observe(this, Observer<LearnShareData.LearnShareItem> { item ->
            val learnTime = getString(R.string.app_name)
            showLearnShareDialog(learnTime, item)
        })
    }

    private fun showBadgeShareDialog(badge: ConfigData.BadgeItem?, share: ShareConfigData.Share?) {
        // No dialog is shown, so its dismiss listener never runs and the next queued badge is
        // loaded here instead.
        if (share == null) {
            showNextPendingBadge()
            return
        }

        val dialog = BadgeShareDialog(this)
        dialog.setBadge(badge)
        // A null share title is formatted as an empty string rather than the text "null".
        val title: String = resources.getString(R.string.shareStudyTitle, share.title ?: "")
        val message: String = resources.getString(R.string.shareStudyDes)
        dialog.setShareListener(BadgeShareListener(title, message, badge))
        // Dismissal drives the queue, so badges appear one after another instead of stacking
        // several dialogs at once.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                showNextPendingBadge()
            }

        })
        dialog.show()
    }

    /** Shows how long the round took; its share content is loaded when the share button is tapped. */
    private fun showLearnTime(learnTime: String, learnShare: LearnShareData.LearnShareItem?) {
        findViewById<TextView>(R.id.finishIndexTextView).text = learnTime
    }

    /**
     * poll removes the head of the queue, and an empty queue ends the chain. With three badges,
     * the first loads now, the second after the first dialog closes, and the third after the
     * second closes.
     */
    private fun showNextPendingBadge() {
        if (pendingBadges.isNotEmpty()) {
            val item: ConfigData.BadgeItem = pendingBadges.poll()
            shareViewModel.loadBadgeShareData(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Hand QQ share results over to the Tencent SDK
        if (requestCode == 10103
                || requestCode == 10104
                || resultCode == 11103) {
            // Tencent routes the result to onComplete, onCancel or onError of the shared
            // qqShareListener; results with any other codes are not forwarded.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
        }
    }

    /**
     * Each row keeps the word's bookId and wordsDirectory; its middle argument is always null.
     */
    private fun buildWordItems(list: List<StudyResultData.StudyWordsData>): List<WordsFinishAdapter.FinishItem> {
        val items = ArrayList<WordsFinishAdapter.FinishItem>()
        for (data: StudyResultData.StudyWordsData in list)
            items.add(WordsFinishAdapter.FinishItem(data.bookId, null, data.wordsDirectory))

        return items
    }

    private fun showLearnShareDialog(learnTime: String, learnShare: LearnShareData.LearnShareItem?) {
        val dialog: ShareDialog = DialogFactory.createShareDialog(this)

        val title = resources.getString(R.string.shareStudyTitle, learnTime)
        val message = resources.getString(R.string.shareStudyDes)
        // The listener carries the formatted title and description plus the learn-share item that
        // ShareUtil turns into the shared image.
        dialog.shareListener = LearnShareListener(title, message, learnShare)
        dialog.show()
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. A success also logs clock sharing with the
     * wechat source. A failure whose message equals the refuseWechatLoginText string counts as
     * refused, and any other failure counts as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun wechatShareCallback(callbackMessage: ShareCallbackMessage) {
        if (shareSessionId == callbackMessage.transaction) {
            val tracker = ShareAnalytics()
            if (callbackMessage.isSuccess) {
                userViewModel.logSharing("clockSharing", UserViewModel.ClockSharingSource("wechat"))
                sendShareResult(callbackMessage, tracker, ShareAnalyticsKeys.resultSuccess())
            } else if (callbackMessage.message == getString(R.string.refuseWechatLoginText)) {
                sendShareResult(callbackMessage, tracker, ShareAnalyticsKeys.resultRefused())
            } else {
                sendShareResult(callbackMessage, tracker, ShareAnalyticsKeys.resultFailed())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    @Throws(JSONException::class)
    private fun sendShareResult(callbackMessage: ShareCallbackMessage, tracker: ShareAnalytics, status: String) {
        val map = HashMap<String, String>()
        // The map holds three entries: the event key mapped to itself, the share target (always
        // WeChat here) and the given status.
        map.put(ShareAnalyticsKeys.shareEvent(), ShareAnalyticsKeys.shareEvent())
        map.put(ShareAnalyticsKeys.keyShareTarget(), ShareAnalyticsKeys.targetWeChat())
        map.put(ShareAnalyticsKeys.keyStatus(), status)
        tracker.track(map)
    }

    /**
     * Each target first checks that its app is installed and otherwise shows a toast.
     * ShareUtil.shareImage builds the image from learnShare and hands it to the lambda as it.
     */
    inner class LearnShareListener(private val shareTitle: String, private val shareDes: String,
                                   private val learnShare: LearnShareData.LearnShareItem?) : ShareDialog.ShareListener {
        override fun shareToWeChat(imagePath: String) {
            if (AppInstallUtil.isWeChatInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "wechat", learnShare) {
                    // Storing the returned transaction lets wechatShareCallback match the later
                    // result to this share.
                    shareSessionId = WechatSDK.shareImageToSession(application,
                            "YOUR_WECHAT_APP_ID", it, shareTitle, shareDes,
                            R.drawable.imgae_share_icon)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToFriend(imagePath: String) {
            if (AppInstallUtil.isWeChatInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "wechat", learnShare) {
                    // The friend option posts to the WeChat timeline rather than to a chat
                    // session.
                    shareSessionId = WechatSDK.shareImageToTimeline(application,
                            "YOUR_WECHAT_APP_ID", it, shareTitle, shareDes,
                            R.drawable.imgae_share_icon)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToQQ(imagePath: String) {
            if (AppInstallUtil.isQqInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "qq", learnShare) {
                    val qqShare = QqShareSdk("YOUR_QQ_APP_ID", this@StudyFinishActivity)
                    // Because the target set here is targetWeChat, QqShareListener.onComplete also
                    // logs clock sharing with the qq source.
                    qqShareListener.setShareTarget(ShareAnalyticsKeys.targetWeChat())
                    qqShare.shareImage(shareTitle, it, qqShareListener)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallQQ))
            }
        }
    }

    /**
     * Reports QQ share outcomes to analytics under the result key; the target starts as
     * targetWeChat until a listener sets it.
     */
    inner class QqShareListener() : IUiListener {

        private val tracker: ShareAnalytics = ShareAnalytics()
        private var shareTarget: String = ShareAnalyticsKeys.targetWeChat()

        fun setShareTarget(target: String) {
            shareTarget = target
        }

        /**
         * Clock sharing is logged only when the target equals targetWeChat; any other target only
         * records the success event.
         */
        override fun onComplete(o: Any?) {
            if (shareTarget == ShareAnalyticsKeys.targetWeChat()) {
                userViewModel.logSharing("clockSharing", UserViewModel.ClockSharingSource("qq"))
            }
            tracker.track(ShareAnalyticsKeys.keyResult(), ShareAnalyticsKeys.resultSuccess())
        }

        override fun onCancel() {
            // A cancel is recorded as refused, matching the WeChat path's refused status.
            tracker.track(ShareAnalyticsKeys.keyResult(), ShareAnalyticsKeys.resultRefused())
        }

        override fun onError(error: UiError?) {
            tracker.track(ShareAnalyticsKeys.keyResult(), ShareAnalyticsKeys.resultFailed())
        }
    }

    /**
     * Mirrors LearnShareListener, but the shared image comes from the badge item and the QQ path
     * uses a different target.
     */
    inner class BadgeShareListener(private val shareTitle: String, private val shareDes: String,
                                   private val badge: ConfigData.BadgeItem?) : ShareDialog.ShareListener {
        override fun shareToWeChat(imagePath: String) {
            if (AppInstallUtil.isWeChatInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "wechat", badge) {
                    shareSessionId = WechatSDK.shareImageToSession(application,
                            "YOUR_WECHAT_APP_ID", it, shareTitle, shareDes,
                            R.drawable.imgae_share_icon)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToFriend(imagePath: String) {
            if (AppInstallUtil.isWeChatInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "wechat", badge) {
                    shareSessionId = WechatSDK.shareImageToTimeline(application,
                            "YOUR_WECHAT_APP_ID", it, shareTitle, shareDes,
                            R.drawable.imgae_share_icon)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToQQ(imagePath: String) {
            if (AppInstallUtil.isQqInstalled(this@StudyFinishActivity)) {
                ShareUtil.shareImage(this@StudyFinishActivity, "qq", badge) {
                    val qqShare = QqShareSdk("YOUR_QQ_APP_ID", this@StudyFinishActivity)
                    // With targetQq, a completed QQ share records success analytics but skips the
                    // logSharing call.
                    qqShareListener.setShareTarget(ShareAnalyticsKeys.targetQq())
                    qqShare.shareImage(shareTitle, it, qqShareListener)
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallQQ))
            }
        }

    }
}
