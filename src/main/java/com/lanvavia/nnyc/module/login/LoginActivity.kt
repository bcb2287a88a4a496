package com.lanvavia.nnyc.module.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.google.gson.Gson
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.data.local.OneKeyLoginToken
import com.lanvavia.nnyc.eventbus.WxCallbackMessage
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.LoginByThirdPartyHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.utils.onekeylogin.OneKeyLoginCustomUIUtils
import com.lanvavia.nnyc.widget.ImageIdentifyCodeDialog
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.lanvavia.nnyc.wxapi.WechatSDK
import com.renrilin.qqsdk.QQSDK
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 登录页: phone number + SMS code (GetVerifyCodeFragment), one-key login through Shanyan when the
 * carrier service is there, and WeChat / QQ login. A third-party login without a bound phone goes
 * through BindPhoneActivity first. After login the user's config decides the next page: school
 * guidance, book guidance or the main page.
 */
@Route(path = "/user/login")
class LoginActivity : BaseActivity() {

    private var progressDialog: LoadingProgressDialog? = null
    private val qqLoginListener = QQLoginListener()

    /**
     * The factory always builds LoginViewModel, whatever class is requested.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LoginViewModel() as T
            }
        }).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        EventBus.getDefault().register(this)
        observeViewModel()

        GetVerifyCodeFragmentHelper.createBindPhoneFragment(
            fragmentContainerViewId = R.id.layoutLogin,
            activity = this,
            finishButtonText = "登录",
            type = GetVerifyCodeFragment.GetVerifyCodeType.LOGIN,
            finishButtonCallback = { phone, verifyCode ->
                viewModel.loginByMobile(phone, verifyCode)
            },
            hintTextProvider = { hintTextView ->
                hintTextView.text = "未注册的手机号验证后将自动创建账号"
            }
        )

        findViewById<ImageView>(R.id.imageViewWeChatLogin).setOnClickListener { loginByWeChat() }
        findViewById<ImageView>(R.id.imageViewQQLogin).setOnClickListener { loginByQQ() }

        openOneKeyLogin()
    }

    private fun observeViewModel() {
        viewModel.loadingProgress.observe(this, Observer {
            if (it == true) showLoading() else dismissLoading()
        })
        viewModel.showToast.observe(this, Observer {
            it?.let { msg -> PopupUtils.showToast(msg) }
        })
        viewModel.loginResultLiveData.observe(this, Observer {
            it?.let { result ->
                // handled once: cleared so a recreated screen is not handed the same login again
                viewModel.loginResultLiveData.value = null
                loginSuccess(result)
            }
        })
    }

    /**
     * Opens the Shanyan authorisation page over this screen. When the carrier service is missing
     * it does not open, and the SMS form below stays the way in.
     */
    private fun openOneKeyLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(
            OneKeyLoginCustomUIUtils.getCustomUiConfig({ platform ->
                // "QQ" or "WeChat" from the icons on the authorisation page
                OneKeyLoginManager.getInstance().finishAuthActivity()
                if (platform == "QQ") loginByQQ() else loginByWeChat()
            }, {
                // 其他手机号登录: back to the SMS form
                OneKeyLoginManager.getInstance().finishAuthActivity()
            })
        )
        OneKeyLoginManager.getInstance().openLoginAuth(true, OpenLoginAuthListener { code, result ->
            LogHelper.i(Constant.LOG_ONE_KEY_LOGIN, "openLoginAuth isSuccess=${code == ONE_KEY_LOGIN_SUCCESS_CODE} result=$result")
        }, OneKeyLoginListener { code, result ->
            LogHelper.i(Constant.LOG_ONE_KEY_LOGIN, "oneKeyLogin isSuccess=${code == ONE_KEY_LOGIN_SUCCESS_CODE} result=$result")
            if (code == ONE_KEY_LOGIN_SUCCESS_CODE) {
                val token = Gson().fromJson(result, OneKeyLoginToken::class.java)?.token
                if (!token.isNullOrEmpty()) {
                    runOnUiThread { viewModel.loginByOneKey(token) }
                }
            }
        })
    }

    private fun loginByWeChat() {
        // The auth code comes back through WXEntryActivity as a WxCallbackMessage.
        if (!WechatSDK.wechatLogin(appContext, "YOUR_WECHAT_APP_ID")) {
            PopupUtils.showToast(R.string.makeSureWechatInstalledText)
        }
    }

    private fun loginByQQ() {
        if (!LoginByThirdPartyHelper.isQQClientAvailable(this)) {
            PopupUtils.showToast(R.string.noInstallQQ)
            return
        }
        QQSDK.getInstance().onQQLogin(qqLoginListener, this)
    }

    private fun loginSuccess(loginResult: LoginResult) {
        UserInfoManager.saveLoginResult(loginResult)
        // a logout turned the token refresh off; the new login turns it back on
        RequestManager.setNeedIntercept(true)
        if (loginResult.isBindPhone == true) {
            goNextPage()
        } else {
            // 第三方登录未绑定手机号: the bind request goes out with this login's token, and
            // BindPhoneActivity reads loginPlatform from the saved login result.
            UserInfoManager.defaultToken = loginResult.token
            startActivityForResult(Intent(this, BindPhoneActivity::class.java), REQUEST_CODE_BIND_PHONE)
        }
    }

    /**
     * The config is fetched again for the user just logged in; without it (request failed) the
     * main page opens.
     */
    private fun goNextPage() {
        showLoading()
        ConfigHelper.requestConfig {
            dismissLoading()
            when {
                ConfigHelper.needJoinSchool() -> RouterHelper.goAddSchoolGuidance()
                ConfigHelper.hasStudyBook() -> RouterHelper.goMain(true)
                // 如果确认版本缺失信息，去添加课本引导页
                else -> RouterHelper.goAddBookGuidance(true)
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BIND_PHONE) {
            // Leaving the bind page without binding keeps the user here, not logged in.
            if (resultCode == Activity.RESULT_OK) {
                goNextPage()
            }
        } else {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener)
        }
    }

    /*微信登录结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLoginCallback(callbackMessage: WxCallbackMessage) {
        if (callbackMessage.isSuccess) {
            viewModel.loginByThirdParty("wechat", callbackMessage.responseCode, callbackMessage.openIdData)
        } else {
            PopupUtils.showToast(callbackMessage.message)
        }
    }

    private fun showLoading() {
        if (progressDialog == null) {
            progressDialog = LoadingProgressDialog(this)
        }
        progressDialog?.show()
    }

    private fun dismissLoading() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        dismissLoading()
    }

    /**
     * QQ login result: access_token and openid go to the server as the QQ login.
     */
    private inner class QQLoginListener : IUiListener {
        override fun onComplete(response: Any?) {
            val jsonResponse = response as? JSONObject ?: return
            viewModel.loginByThirdParty("qq", jsonResponse.optString("access_token"), jsonResponse.optString("openid"))
        }

        override fun onCancel() {
            PopupUtils.showToast(R.string.cancleQQLogin)
        }

        override fun onError(uiError: UiError?) {
            PopupUtils.showToast(R.string.wrongInformationOfQQ)
        }
    }

    /** Shows the picture captcha that arrives as JPEG bytes (what = 1) in the captcha dialog. */
    class ImageCodeHandler(private val dialog: ImageIdentifyCodeDialog) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val bytes = msg.obj as ByteArray
                dialog.findViewById<ImageView>(R.id.smsIdentifyCodeImageView)
                        .setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_BIND_PHONE = 1001
        /** Shanyan's code for an opened authorisation page and for a successful one-key login. */
        private const val ONE_KEY_LOGIN_SUCCESS_CODE = 1000
    }
}
