/*
 * Runs the checks that decide which popups the main screen shows, and queues those popups in one
 * MainPopupManager. create() starts the version-prompt, app-update and new-work checks. resume()
 * starts the clipboard-code and badge checks. Each check sets its companion flag once its result
 * arrives, whether it succeeded or failed, and then either queues a popup or just asks the manager
 * to show. Every call hands the manager the current isNeedShow() value. Closing a popup moves the
 * queue on: a dialog dismissal, a destroyed popup activity and a NextMainPopupEvent each do this.
 * create() must come first, because it builds the manager and registers the subscriber and
 * listeners that destroy() removes.
 */
package com.lanvavia.nnyc.helper

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.util.Log
import api.ApiExecutor
import api.ApiResultCallbackBuild
import com.lanvavia.nnyc.app.ActivityLifecycleListener
import com.lanvavia.nnyc.app.DefaultActivityListener
import com.lanvavia.nnyc.app.ForegroundListener
import com.lanvavia.nnyc.app.ForegroundManager
import com.lanvavia.nnyc.app.IMainTabListener
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.dialog.CheckNewWorkNoticeActivity
import com.lanvavia.nnyc.common.dialog.UpdateDialogActivity
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.NewWorkNoticeData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.ShareReviewPlanData
import com.lanvavia.nnyc.eventbus.CancelMainPopupEvent
import com.lanvavia.nnyc.eventbus.CheckCalenderEvent
import com.lanvavia.nnyc.eventbus.NextMainPopupEvent
import com.lanvavia.nnyc.eventbus.ShowMainPopupEvent
import com.lanvavia.nnyc.eventbus.StartMainPopupEvent
import com.lanvavia.nnyc.manager.ClipboardManager
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.manager.MainPopupManager
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.manager.VersionManager
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.usercenter.BadgeStatus
import com.lanvavia.nnyc.widget.dialog.CommendCodeDialog
import com.lanvavia.nnyc.widget.dialog.NewBadgeDialog
import com.lanvavia.nnyc.widget.dialog.NewVersionDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.tencent.bugly.crashreport.CrashReport
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.SuccessListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainHelper(val activity: MainActivity) {

    /**
     * These flags live in the companion, so every MainHelper instance shares them. The shown code
     * only ever sets them to true, so a recreated activity starts with them already set.
     */
    companion object {
        var isCheckNewVersionPrompt = false
        var isCheckUpdateFinish = false
        var isCheckNewBadgeFinish = false
        var isCheckCommendCodeFinish = false
        var isCheckNewWorkFinish = false
    }

    /**
     * Handler() binds to the looper of the thread that constructs the helper. It only runs the
     * delayed clipboard check.
     */
    private val handler = Handler()

    /**
     * Assigned in create(). Any popup call or event that arrives before create() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainPopupManager: MainPopupManager

    /**
     * Keeps the latest badge request so that the next checkBadge() can detach its callbacks.
     */
    private var badgeCallbackBuild: ApiResultCallbackBuild<DataResult<List<BadgeData>>>? =
        null

    /**
     * True only when all five checks have reported. For example, if four flags are set and the
     * new-work request is still pending, this returns false.
     */
    private fun isNeedShow(): Boolean {

        return isCheckUpdateFinish && isCheckCommendCodeFinish && isCheckNewBadgeFinish &&
                isCheckNewVersionPrompt && isCheckNewWorkFinish
    }

    /**
     * The manager is built before the listeners are registered and before the checks start,
     * because their callbacks call showPopup.
     */
    fun create() {
        EventBus.getDefault().register(this)
        PushHelper.loginPush(UserInfoManager.getUserId())
        mainPopupManager = MainPopupManager(activity)
        ActivityLifecycleListener.registerActivityListener(activityListener)
        ForegroundManager.registerForegroundListener(foregroundListener)
        MainActivityListener.registerTabListener(mainTabListener)
        checkNewVersionPrompt()
        checkUpdate()
        checkNewWork()
        putUserLog()
    }

    //crashreport 设定用户信息
    private fun putUserLog() {
        // The value is null when there is no login result or no user info.
        CrashReport.putUserData(activity, "mobile", UserInfoManager.loginResult?.userInfo?.mobile)
    }

    /**
     * Both checks run again on every resume. The badge check also runs again when the first tab is
     * selected.
     */
    fun resume() {
        checkCommendCode()
        checkBadge()
    }

    private fun checkCommendCode() {
        // Reads the clipboard 300 ms later on the handler. destroy() removes this callback if it
        // has not yet run.
        handler.postDelayed({
            val text = ClipboardManager.getClipboardText(activity)?.toString()
            // With a null or blank clipboard, the check finishes without any request.
            if (text.isNullOrBlank()) {
                isCheckCommendCodeFinish = true
                showPopup()
                return@postDelayed
            }
            ApiExecutor.executeOnAsync<DataResult<ShareReviewPlanData>>(UserApi.getShareReviewPlan(text))
                .successCallback {
                    isCheckCommendCodeFinish = true
                    // The clipboard is overwritten on any successful response, even when the data
                    // is null.
                    ClipboardManager.saveClipboardText(activity, "")
                    val data = it.data
                    if (data != null) {
                        showPopup(CommendCodeDialog(activity, data))
                    } else {
                        showPopup()
                    }
                }
                .failureCallback {
                    isCheckCommendCodeFinish = true
                    showPopup()
                }
        }, 300)
    }

    private fun checkBadge() {

        // Detaching the previous request's listeners stops a late response from setting the flag
        // or queuing duplicate badge dialogs.
        badgeCallbackBuild?.successCallback(null as SuccessListener<DataResult<List<BadgeData>>>?)
        badgeCallbackBuild?.failureCallback(null as FailureListener?)

        badgeCallbackBuild = ApiExecutor.executeOnAsync(UserApi.getUserBadgeListNoShow())
        badgeCallbackBuild?.successCallback {
            isCheckNewBadgeFinish = true
            val data = it.data
            if (data == null || data.isEmpty()) {
                showPopup()
                return@successCallback
            }
            // Each badge is marked as obtained and gets its own dialog, so two badges queue two
            // NewBadgeDialogs.
            data.forEach { badge ->
                badge.state = BadgeStatus.BADGE_HAS_OBTAINED.statusCode
                showPopup(NewBadgeDialog(activity, badge))
            }
        }
        badgeCallbackBuild?.failureCallback {
            isCheckNewBadgeFinish = true
            showPopup()
        }

    }

    private fun checkNewVersionPrompt() {
        // The callback may receive a null config. A null message leads to no dialog.
        ConfigHelper.getConfig(activity) {
            isCheckNewVersionPrompt = true
            val text = it?.updateMessage
            // The prompt is queued only when the message is non-blank and
            // Preference.newVersionPrompt is false.
            if (!text.isNullOrBlank() && !Preference.newVersionPrompt) {
                showPopup(NewVersionDialog(activity))
            } else {
                showPopup()
            }
        }
    }

    /**
     * Removing the handler messages keeps a pending clipboard check from running after destroy.
     */
    fun destroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        ActivityLifecycleListener.unregisterActivityListener(activityListener)
        ForegroundManager.unregisterForegroundListener(foregroundListener)
        MainActivityListener.unregisterTabListener(mainTabListener)
    }

    private fun checkUpdate() {
        UpdateHelper.checkUpdate {
            isCheckUpdateFinish = true
            // A null result counts as flag 0, so no update popup is queued.
            val flag = it?.flag ?: 0
            if (flag == 1) {
                // When lastVersion is null, the current versionCode becomes the key. For example,
                // with flag 1 and forceFlag 0, the dialog appears only if
                // Preference.isShowVersionUpdate returns false for that key.
                val versionStr = it?.lastVersion ?: VersionManager.versionCode.toString()
                if ((it?.forceFlag ?: 0) == 1 || !Preference.isShowVersionUpdate(versionStr)) {
                    showPopup(UpdateDialogActivity(it))
                    return@checkUpdate
                }
            }
            showPopup()
        }
    }

    //新作品，同班同学提醒
    private fun checkNewWork() {
        // A notice is queued only when both nick and workName are non-empty. Otherwise the check
        // just finishes.
        ApiExecutor.executeOnAsync<DataResult<NewWorkNoticeData>>(StudyApi.checkNewWork()).successCallback {
            isCheckNewWorkFinish = true
            if (it.data?.nick.isNullOrEmpty() || it.data?.workName.isNullOrEmpty()) {
                showPopup()
                return@successCallback
            }
            showPopup(
                CheckNewWorkNoticeActivity(
                    it.data?.nick ?: "", it.data?.workName ?: ""
                )
            )
        }.failureCallback {
            isCheckNewWorkFinish = true
            showPopup()
        }
    }

    /**
     * Only a switch to position 0 triggers a badge check. fromPosition is ignored.
     */
    private val mainTabListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            if (toPosition == 0) {
                checkBadge()
            }
        }
    }

    /**
     * Only logs transitions. It has no effect on the popups.
     */
    private val foregroundListener = object : ForegroundListener {
        override fun foreground(activity: Activity?) {
            Log.i("foreground:", "foreground")
        }

        override fun background(activity: Activity?) {
            Log.i("foreground:", "background")
        }
    }

    private val activityListener = object : DefaultActivityListener() {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

        // Popups that are activities move the queue on when destroyed, since they have no dismiss
        // listener. Any destroyed activity that implements MainPopup counts.
        override fun onActivityDestroyed(activity: Activity?) {
            if (activity is MainPopup) {
                mainPopupManager.nextPopup()
            }
        }
    }

    /**
     * This is also an EventBus subscriber, so posting any MainPopup object queues it. isNeedShow
     * is refreshed before adding.
     */
    @Subscribe
    fun showPopup(popup: MainPopup) {
        mainPopupManager.isNeedShow = isNeedShow()
        mainPopupManager.addPopup(popup)
        setDialogDismiss(popup)
    }

    /**
     * Used by checks that found nothing to show. It re-evaluates the gate so that a popup queued
     * earlier can appear.
     */
    fun showPopup() {
        mainPopupManager.isNeedShow = isNeedShow()
        mainPopupManager.popupShow()
    }

    /**
     * Dialog-based popups move the queue on when dismissed. Activity popups rely on
     * activityListener instead.
     */
    private fun setDialogDismiss(popup: MainPopup) {
        if (popup is Dialog) {
            popup.setOnDismissListener { mainPopupManager.nextPopup() }
        } else if (popup is DialogFragment) {
            popup.dialog.setOnDismissListener {
                mainPopupManager.nextPopup()
            }
        }
    }

    @Subscribe
    fun startPopup(event: StartMainPopupEvent) {
        startPopup()
    }

    private fun startPopup() {
        mainPopupManager.isNeedShow = isNeedShow()
        mainPopupManager.popupShow()
    }

    /**
     * Unlike showPopup(popup), this neither refreshes isNeedShow nor attaches a dismiss listener.
     */
    @Subscribe
    fun showPopup(event: ShowMainPopupEvent) {
        addPopup(event.mainPopup)
    }

    private fun addPopup(popup: MainPopup) {
        mainPopupManager.addPopup(popup)
    }

    /**
     * Moves the manager on to its next popup without closing the current one.
     */
    @Subscribe
    fun dismissPopup(event: NextMainPopupEvent) {
        mainPopupManager.nextPopup()
    }

    @Subscribe
    fun cancelPopup(event: CancelMainPopupEvent) {
        val popup = mainPopupManager.showPopup
        if (popup is Activity) {
            popup.finish()
        } else if (popup is Dialog) {
            popup.dismiss()
        } else if (popup is DialogFragment) {
            popup.dismiss()
        }
    }

    /**
     * Sticky delivery means an event posted before register() is still received. Removing it keeps
     * the same event from being delivered again on a later registration.
     */
    @Subscribe(sticky = true)
    fun checkCalender(event: CheckCalenderEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        CalendarReminderHelper.checkCalenderReminder(activity)
    }

    /**
     * The activity must forward its permission results here so that the calendar reminder flow can
     * continue.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        CalendarReminderHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Forwards the new intent to the GrowingIO VdsAgent.
     */
    @Instrumented
    fun onNewIntent(intent: Intent?) {
        VdsAgent.onNewIntent(this, intent)
    }

}
