/*
 * Sets up the Umeng push agent and the vendor push channels, ties the device to a user through an
 * alias, and turns a received push bundle into a parsed message. init is meant to run once with
 * the Application. It configures Umeng first, attaches the message and click handlers and
 * registers the device, then registers each vendor channel; Oppo and Vivo register only in the
 * main process. loginPush and logoutPush add and remove the alias under one fixed alias type.
 * handlePush parses the bundle's body JSON into a UMessage and hands it to PushParser.
 */
package com.lanvavia.nnyc.helper

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.push.PushMessageHandler
import com.lanvavia.nnyc.push.PushNotificationClickHandler
import com.lanvavia.nnyc.push.PushParser
import com.taobao.accs.utl.UtilityImpl
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.json.JSONObject

object PushHelper {

    /**
     * setAlias and deleteAlias both use this alias type, so an alias is removed under the same
     * type it was added with.
     */
    private var pushAliasType = "nnyc_alias_type"

    /**
     * initUmeng runs before the vendor registrations, so the push agent already has its handlers
     * and registration callback when the channels below register.
     */
    fun init(application: Application) {
        //umeng
        initUmeng(application)
        //xiaomi
        initMiPush(application)
        //huawei
        initHuaWeiPush(application)
        //meizu
        initMeizuPush(application)
        //oppo
        initOppoPush(application)
        //vivo
        initVivoPush(application)
    }

    /**
     * The result arrives later in the callback, which only logs it, so a failure is neither
     * retried nor reported to the caller.
     */
    fun loginPush(userId: String) {
        PushAgent.getInstance(appContext)
            .setAlias(userId, pushAliasType, object : UTrack.ICallBack {
                override fun onMessage(
                    isSuccess: Boolean,
                    message: String?
                ) {
                    LogHelper.i(Constant.LOG_PUSH, "loginPush  userId=$userId isSuccess=$isSuccess message=$message")
                }
            })
    }

    fun logoutPush() {
        // The user id is read when this is called, so logoutPush must run before the stored user
        // info is cleared, or a different id than the one given to loginPush may be passed.
        val userId = UserInfoManager.getUserId()
        PushAgent.getInstance(appContext)
            .deleteAlias(userId, pushAliasType, object : UTrack.ICallBack {
                override fun onMessage(
                    isSuccess: Boolean,
                    message: String?
                ) {
                    LogHelper.i(Constant.LOG_PUSH, "logoutPush  userId=$userId isSuccess=$isSuccess message=$message")
                }
            })
    }

    private fun initUmeng(application: Application) {
        UMConfigure.init(application,"YOUR_UMENG_APP_KEY","",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET")
        val pushAgent = PushAgent.getInstance(application)
        pushAgent.setNotificaitonOnForeground(false)
        // Incoming messages and notification taps go to the app's own handlers.
        pushAgent.messageHandler = PushMessageHandler()
        pushAgent.notificationClickHandler = PushNotificationClickHandler()
        // The registration outcome is only logged; the device token is not kept here.
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                Log.i(Constant.LOG_PUSH, "注册成功：deviceToken：-------->$deviceToken")
            }

            override fun onFailure(p0: String?, p1: String?) {
                Log.e(Constant.LOG_PUSH,"注册失败：--------> p0=$p0 p1=$p1 ")
            }
        })
    }

    private fun initMiPush(application: Application) {
        MiPushRegistar.register(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
    }

    private fun initHuaWeiPush(application: Application) {
        HuaWeiRegister.register(application)
    }

    private fun initMeizuPush(application: Application) {

    }

    private fun initOppoPush(application: Application) {
        // Only the main process registers with Oppo, so other processes of the app skip it;
        // initVivoPush does the same.
        if (UtilityImpl.isMainProcess(application)) {
            OppoRegister.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
        }
    }

    private fun initVivoPush(application: Application) {
        if (UtilityImpl.isMainProcess(application)) {
            VivoRegister.register(application)
        }
    }

    /**
     * Returns false when the bundle or its body is missing, and the result of PushParser.execute
     * on success. If parsing or execution throws, it returns the result of the error log call, so
     * callers get a loosely typed value.
     */
    fun handlePush(context: Context, bundle: Bundle?): Any {
        return runCatching {
            // runCatching is inline, so this return leaves handlePush directly with false instead
            // of passing through getOrElse.
            val body = bundle?.getString("body") ?: return false
            LogHelper.i(Constant.LOG_PUSH, "push handlePush body=$body ")
            // Malformed JSON throws here and is caught by runCatching. Only a fixed message is
            // logged, without the exception.
            val jsonObject = JSONObject(body)
            val uMessage = UMessage(jsonObject)
            PushParser(context, uMessage).execute()
        }.getOrElse {
            LogHelper.e(Constant.LOG_PUSH, "push handlePush error ")
        }
    }

}
