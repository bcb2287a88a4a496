/*
 * Handles the value of a push's open_scheme extra by comparing it with the PushScheme strings and
 * opening the matching page. The study report and feedback cases first send an open report for the
 * push id, then navigate. Work notices navigate without any report. The Boolean result tells
 * PushParser whether the push was consumed, so returning false lets it try the next PushType.
 */
package com.lanvavia.nnyc.push

import android.content.Context
import android.content.Intent
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.api.PushFeedback
import com.lanvavia.nnyc.data.api.PushFeedbackActionType
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.module.usercenter.FeedbackMessageActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.renrilin.library.api.json.type.JsonToken
import org.greenrobot.eventbus.EventBus

/**
 * 因push消息跳转新的页面
 */
class PushOpenAction : IPushAction {

    /**
     * Returns true only when context is non-null and value equals one of three schemes. A null
     * context returns false even for the work notice case, which never uses it.
     */
    override fun execute(context: Context?, pushId: String?,value: String): Boolean {
        context?.let {
            val newIntent = Intent().apply {
                // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK,
                // and the caller may pass such a context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            when (value) {
                PushScheme.STUDY_REPORT -> {
                    // 推送点击，日报打开量
                    val userSettingRequest = UserApi.userSetting(UserSettingData(pushFeedback = PushFeedback(PushFeedbackActionType.RECEIVED_AND_OPEN.action, pushId)))
                    // The report is sent asynchronously and nothing waits for its result, so
                    // navigation goes ahead even if the request fails.
                    ApiExecutor.executeOnAsync(userSettingRequest, object : JsonToken<BaseResult>() {}.type)
                    // A timestamp of 0 with the default flags: fromPunch false and canSwitchDate
                    // true.
                    RouterHelper.goStudyReport(0)
                    return true
                }
                PushScheme.FEEDBACK -> {
                    // 推送点击，反馈打开量
                    val userSettingRequest = UserApi.userSetting(UserSettingData(pushFeedback = PushFeedback(PushFeedbackActionType.RECEIVED_AND_OPEN.action, pushId)))
                    ApiExecutor.executeOnAsync(userSettingRequest, object : JsonToken<BaseResult>() {}.type)
                    // The dot event is posted before the activity is started.
                    EventBus.getDefault().post(FeedbackDotEvent(true))
                    newIntent.setClass(context, FeedbackMessageActivity::class.java)
                    context.startActivity(newIntent)
                    return true
                }
                PushScheme.WORK_NOTICE -> {
                    // 跳转到老师批改作业页
                    RouterHelper.goWorkList()
                    return true
                }
                else -> {
                }
            }
        }
        // Reached for a null context and for any value not matched above, for example HOMEPAGE.
        return false
    }


}
