/*
 * Turns WeChat SDK callbacks delivered to this activity into app actions. Login and share results
 * become EventBus messages. A message opened from WeChat becomes a confirmation dialog for joining
 * a class or fetching homework. mApi.handleIntent, called from onCreate and onNewIntent,
 * dispatches to onReq or onResp. onResp finishes at once, while after onReq the dialog buttons and
 * the ClassViewModel results in observe decide what opens next through goClass, using the activity
 * stack captured in onCreate and the checks in canEnterClass.
 */
package com.lanvavia.nnyc.wxapi

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.ActivityLifecycleListener
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.eventbus.WxCallbackMessage
import com.lanvavia.nnyc.eventbus.WxShareCallbackMessage
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.classes.ClassViewModel
import com.lanvavia.nnyc.module.classes.WorkData
import com.lanvavia.nnyc.module.classes.WorkListActivity
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.module.topic.StudyWordActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.Serializable
import java.util.Stack

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var mApi: IWXAPI

    /**
     * Built lazily through ViewModelProviders with a factory that calls ClassViewModel's
     * no-argument constructor, so repeated reads return the same instance for this activity. It is
     * first read in observe(), so it is created during onCreate.
     */
    private val classViewModel by lazy {
        ViewModelProviders.of(
                this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return ClassViewModel() as T
                    }
                }).get(
                ClassViewModel::class.java
        )
    }

    /**
     * Starts empty and is replaced in onCreate by the stack from ActivityLifecycleListener;
     * goClass treats its last index as the top activity.
     */
    private var activityStack: Stack<Activity> = Stack()
    /**
     * Simple names of screens that goClass will not cover with the work list when one of them is
     * on top.
     */
    private val executeActivitys: ArrayList<String> = arrayListOf(
            StudyWordActivity::class.java.simpleName
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // A failure while handling the launch intent is logged and the activity finishes; observe
        // and the status bar setup still run.
        try {
            mApi.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

        // Registering after handleIntent works because the ViewModel requests are only started by
        // the dialog's positive button, which is tapped later.
        observe()

        statusBarManager.statusBarTranslucent(window)

        activityStack = ActivityLifecycleListener.getActivityStack() as Stack<Activity>
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 记得更新intent数据哦
        setIntent(intent)
        // Unlike onCreate, this call is not wrapped in try, so an exception here propagates.
        mApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // Only show-message requests carrying a ShowMessageFromWX.Req are acted on; any other
        // request does nothing here.
        if (req?.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req is ShowMessageFromWX.Req) {
                val wxMsg = req.message
                val exitInfo = wxMsg.messageExt
                println("WXEntryActivity: onReq  exitInfo=$exitInfo")
                // messageExt is parsed as JSON. optString yields "" for a missing key, so an
                // absent teacher_name or name makes joinClass use its generic wording, and
                // action_params becomes the code sent to the ViewModel.
                val json = JSONObject(exitInfo)
                val openAppAction = json.optString("open_app_action")
                val actionParams = json.optString("action_params")
                val teacherName = json.optString("teacher_name")
                val workName = json.optString("name")

                joinClass(openAppAction, actionParams, teacherName, workName)
            }
        }
    }

    override fun onResp(response: BaseResp) {
        // Each outcome is split by response type: send-message responses post
        // WxShareCallbackMessage with the transaction so a listener can match its share request,
        // and every other type is handled as a login SendAuth.Resp whose code is forwarded only on
        // ERR_OK.
        when (response.errCode) {
            BaseResp.ErrCode.ERR_OK -> if (response.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                val transaction = response.transaction
                // 发送通知
                EventBus.getDefault().post(WxShareCallbackMessage(true, "", "", "", transaction))
            } else {
                val code = (response as SendAuth.Resp).code
                // 发送通知
                EventBus.getDefault().post(WxCallbackMessage(true, "", code, ""))
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> if (response.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                val errorString = getString(R.string.refuseWechatLoginText)
                val transaction = response.transaction
                EventBus.getDefault().post(WxShareCallbackMessage(false, errorString, "", "", transaction))
            } else {
                val errorString = getString(R.string.refuseWechatLoginText)
                EventBus.getDefault().post(WxCallbackMessage(false, errorString, "", ""))
            }
            else -> if (response.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                val errorString = getString(R.string.wechatLoginErrorText)
                val transaction = response.transaction
                EventBus.getDefault().post(WxShareCallbackMessage(false, errorString, "", "", transaction))
            } else {
                val errorString = getString(R.string.wechatLoginErrorText)
                EventBus.getDefault().post(WxCallbackMessage(false, errorString, "", ""))
            }
        }

        // Runs after every response, whatever the outcome.
        finish()
    }

    private fun observe() {
        with(classViewModel) {
            joinClassResult.observe(this@WXEntryActivity, Observer {
                // Comparing with true treats a null result the same as a failure.
                if (it == true) {
                    goClass(null)
                } else {
                    if (!isMainActivityExit()) {
                        startActivity(Intent(this@WXEntryActivity, LoadingActivity::class.java))
                    }

                    finish()
                }
            })

            getWorkData.observe(this@WXEntryActivity, Observer {
                if (it == null) {
                    if (!isMainActivityExit()) {
                        startActivity(Intent(this@WXEntryActivity, LoadingActivity::class.java))
                    }

                    finish()
                } else {
                    goClass(it)
                }
            })
        }
    }

    /**
     * With MainActivity present, the work list opens through RouterHelper only if canEnterClass
     * passes, the stack holds more than one activity and the top one is not listed in
     * executeActivitys; otherwise nothing new opens. Without it, MainActivity and WorkListActivity
     * are started together so Back from the list returns to the main screen; workData is null on
     * the join path. Every branch ends in finish().
     */
    private fun goClass(workData: WorkData?) {
        if (isMainActivityExit()) {
            if (canEnterClass() && activityStack.size > 1) {
                val lastActivity = activityStack[activityStack.size - 1]
                val lastActivityClass = lastActivity.javaClass
                if (!executeActivitys.contains(lastActivityClass.simpleName)) {
                    RouterHelper.goWorkList(workData)
                }
            }
        } else {
            if (canEnterClass()) {
                startActivities(
                        arrayOf(
                                Intent(this, MainActivity::class.java),
                                Intent(this, WorkListActivity::class.java).apply {
                                    putExtra("work_data", workData as Serializable?)
                                }
                        )
                )
            } else {
                startActivity(Intent(this, LoadingActivity::class.java))
            }
        }

        finish()
    }

    /**
     * Matches by simple class name and returns on the first hit; an empty stack gives false, which
     * callers take to mean the app must be started through LoadingActivity.
     */
    private fun isMainActivityExit(): Boolean {
        activityStack.forEach {
            val activityClass = it.javaClass
            if (activityClass.simpleName == MainActivity::class.java.simpleName) {
                return true
            }
        }

        return false
    }

    /**
     * All four checks must pass; for example, a logged-in user with a bound phone who still needs
     * to join a school gets false.
     */
    private fun canEnterClass(): Boolean {

        return UserInfoManager.isLogin() && ConfigHelper.hasBindPhone() &&
                !ConfigHelper.needJoinSchool() && ConfigHelper.hasStudyBook()
    }

    /**
     * Example: action "join_class", teacherName "T" and workName "C3" give the content
     * "是否加入T老师创建的班级：C3"; if either name is empty, the generic confirmation is used. For any other
     * action, title, button text and content stay empty, and the positive button triggers no
     * request.
     */
    private fun joinClass(action: String, code: String, teacherName: String, workName: String) {
        var title = ""
        var commit = ""
        var content = ""
        when (action) {
            "join_class" -> {
                title = "加入班级"
                commit = "加入"
                if (teacherName.isEmpty() || workName.isEmpty()) {
                    content = "是否确认加入班级"
                } else {
                    content = "是否加入${teacherName}老师创建的班级：$workName"
                }
            }

            "add_work" -> {
                title = "提取作业"
                commit = "去做作业"
                if (teacherName.isEmpty() || workName.isEmpty()) {
                    content = "是否确认提取作业"
                } else {
                    content = "${teacherName}老师布置了作业：${workName}，赶紧去完成吧"
                }
            }
        }

        CommonDialog.Builder(this)
                .setTitle(title)
                .setContentText(content)
                .setPositiveButton(commit) { _, _ ->
                    when (action) {
                        "join_class" ->
                            classViewModel.joinClass(code)

                        "add_work" -> {
                            classViewModel.getWork(code)
                        }
                    }
                }
                .setNegativeButton("取消") { _, _ ->
                    if (!isMainActivityExit()) {
                        startActivity(Intent(this, LoadingActivity::class.java))
                    }

                    finish()
                }
                .setCanClose(false)
                .create()
                ?.run {
                    show()
                }
    }
}
