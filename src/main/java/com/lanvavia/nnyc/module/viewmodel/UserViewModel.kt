package com.lanvavia.nnyc.module.viewmodel

import com.lanvavia.nnyc.manager.SignInManager
import android.Manifest
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.UserGradeType
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.NnycApi
import com.lanvavia.nnyc.data.remote.result.AvatarResult
import com.lanvavia.nnyc.data.remote.result.UserCreditsResult
import com.lanvavia.nnyc.data.remote.result.UserNewInfoResult
import com.lanvavia.nnyc.data.remote.result.data.StudyReportData
import com.lanvavia.nnyc.data.remote.result.data.TaskSignData
import com.lanvavia.nnyc.data.remote.result.data.UserDisplayData
import com.lanvavia.nnyc.data.remote.result.data.UserInfoData
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.task.TaskApi
import com.lanvavia.nnyc.utils.DeviceUtils
import com.lanvavia.nnyc.utils.CompressBitMapUtils
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.wxapi.WechatSDK
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.NetworkUtils
import com.garrevik.framework.map.helper.MapHelper
import java.io.File

class UserViewModel : BaseViewModel() {

    /**
     * 保存 qq或者微信 绑定的状态
     */
    val bindingQQ = MutableLiveData<Boolean>()
    val bindingWeChat = MutableLiveData<Boolean>()

    /**
     * 保存用户名
     */
    val userNick = MutableLiveData<String>()

    /**
     * 保存绑定得手机号码
     */
    val userMobile = MutableLiveData<String>()

    /**
     * 保存头像
     */
    val userAvatar = MutableLiveData<String>()

    /**
     * 保存性别
     */
    val userSex = MutableLiveData<String>()

    /**
     * 保存年级
     */
    val userGrade = MutableLiveData<String>()

    /**
     * 保存生日
     */
    val userBirthday = MutableLiveData<String>()

    /**
     * 保存区域
     */
    val userArea = MutableLiveData<String>()

    /**
     * 保存默认发音
     */
    val defaultVoice = MutableLiveData<String>()

    val userData = MutableLiveData<UserDisplayData>()
    val saveUserSetupSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val badgeListData = MutableLiveData<Pair<Int, List<BadgeData>>>()

    private val requestErrData = MutableLiveData<String>()
    val studyReportData = MutableLiveData<StudyReportData.LearnReport>()
    private val studyReportErrData = MutableLiveData<String>()

    /** Request failures, for the older home screen. */
    val errorMessage: MutableLiveData<String>
        get() = requestErrData

    /** Fires when the study report failed to load, so the older home screen shows its task card instead. */
    val taskLongUpdate: MutableLiveData<String>
        get() = studyReportErrData

    val userCreditsData = MutableLiveData<Int>()

    /**
     * 获取用户信息
     */
    fun getUserInfo() {

        ApiExecutor.executeOnAsync<UserNewInfoResult>(NnycApi.getUserInfo(), object : JsonToken<UserNewInfoResult>() {}.type)
            .failureCallback {
                // Failure posts null so observers can tell the load failed; success with no
                // displayable data leaves the previous value.
                userData.value = null
            }.successCallback {
                val userDisplayData = UserDisplayData.build(it.data)
                // The cached login user is refreshed from the same response as the screen data.
                updateLoginUserInfo(it.data?.user)
                userDisplayData?.run {
                    userData.value = this
                }
            }
    }

    private fun updateLoginUserInfo(user: UserInfoData.User?) {
        user?.let {
            // A blank avatar or nick from the server keeps the cached value.
            if (!it.avatar.isNullOrBlank()) {
                UserInfoManager.loginResult?.run { userInfo?.avatar = it.avatar }
            }

            if (!it.nick.isNullOrBlank()) {
                UserInfoManager.loginResult?.run { userInfo?.nick = it.nick }
            }

            // Unlike avatar and nick, sex and area are always overwritten, even with null, before
            // the login user is saved to disk.
            UserInfoManager.loginResult?.run { userInfo?.sex = it.sex }
            UserInfoManager.loginResult?.run { userInfo?.area = it.area }

            UserInfoManager.saveLoginUser()
        }
    }

    /**
     * 更新用户信息
     * @param type  [NICK, AREA, BIRTHDAY, SEX, GRADE, SPEECH]
     * @param content 更新内容
     */
    fun setupUserInfo(type: String, content: String) {

        showLoadingProgress()

        ApiExecutor.executeOnAsync<BaseResult>(NnycApi.saveUserSetup(type, buildUserInfoRequestContent(type, content)), object : JsonToken<BaseResult>() {}.type)
            .successCallback {
                dismissLoadingProgress()
                // Local state changes only after the server accepts the value, so a failed request
                // leaves the old value showing.
                when (type) {
                    SEX -> {
                        userSex.value = content
                    }
                    AREA -> {
                        userArea.value = content
                    }
                    NICK -> {
                        userNick.value = content
                    }
                    GRADE -> {
                        userGrade.value = content
                    }
                    BIRTHDAY -> {
                        userBirthday.value = content
                    }
                    SPEECH -> {
                        // Speech is not kept in LiveData. Code "0" (UK) stores true in
                        // Preference.voice, and any other code stores false.
                        Preference.voice = content == "0"
                    }
                }

                // This is set for every type once the request succeeds, including types with no
                // matching branch.
                saveUserSetupSuccess.value = true
            }
            .failureCallback {
                dismissLoadingProgress()
                showToast(it)
            }
    }

    private fun buildUserInfoRequestContent(type: String, content: String): String {
        return when (type) {
            "grade" -> {
                // The grade is sent as the id that UserGradeType looks up from the display name.
                UserGradeType.getGradeByGradeName(content).toString()
            }
            "sex" -> {
                // The sex is sent as a code: "1" for the localized male string, "2" for female,
                // and "0" for any other text.
                when (content) {
                    appContext.getString(R.string.male) -> "1"
                    appContext.getString(R.string.female) -> "2"
                    else -> "0"
                }
            }
            else -> {
                return content
            }
        }
    }

    /**
     * 修改默认发音
     * 0英发音、1美发音
     */
    fun changeVoice(isUk: Boolean) {
        val code = if (isUk) {
            "0"
        } else {
            "1"
        }
        setupUserInfo(SPEECH, code)
        // The label changes as soon as the request is sent and does not wait for the server's
        // answer.
        defaultVoice.value = if (isUk) {
            appContext.resources.getString(R.string.userCenterUK)
        } else {
            appContext.resources.getString(R.string.userCenterUS)
        }
    }

    /**
     * 使用qq、微信登录后，绑定用户
     *
     * @param bindPlatform 登录平台  qq  wechat
     * @param code  微信登录时返回的code QQ登录时返回的access_token
     * @param openId  qq登录专用
     *
     */
    fun bindByPlatform(bindPlatform: String, code: String, openId: String) {

        ApiExecutor.executeOnAsync<BaseResult>(NnycApi.userBand(bindPlatform, code, openId), object : JsonToken<BaseResult>() {}.type)
            .successCallback {
                PopupUtils.showToast(appContext.resources.getString(R.string.isBindingPhone))

                // Only "qq" and "wechat" update a flag; any other platform just shows the toast.
                when (bindPlatform) {
                    "qq" -> {
                        bindingQQ.value = true
                    }
                    "wechat" -> {
                        bindingWeChat.value = true
                    }
                }
            }.failureCallback {
                showToast(it)
                when (bindPlatform) {
                    "qq" -> {
                        bindingQQ.value = false
                    }
                    "wechat" -> {
                        bindingWeChat.value = false
                    }
                }
            }
    }


    /**
     * 解绑第三方平台
     */
    fun unbindByPlatform(bindPlatform: String) {

        ApiExecutor.executeOnAsync<BaseResult>(NnycApi.userUnBind(bindPlatform), object : JsonToken<BaseResult>() {}.type)
            .successCallback {
                PopupUtils.showToast(appContext.getString(R.string.unbind_success))

                when (bindPlatform) {
                    "qq" -> {
                        bindingQQ.value = false
                    }
                    "wechat" -> {
                        bindingWeChat.value = false
                    }
                }
            }.failureCallback {
                showToast(it)
                // Both success and failure clear the bound flag for the platform.
                when (bindPlatform) {
                    "qq" -> {
                        bindingQQ.value = false
                    }
                    "wechat" -> {
                        bindingWeChat.value = false
                    }
                }
            }
    }

    fun bindWeChat() {
        //  检测手机上是否有微信
        if (!WechatSDK.wechatLogin(appContext, "YOUR_WECHAT_APP_ID")) {
            PopupUtils.showToast(R.string.makeSureWechatInstalledText)
        }
    }

    /**
     * 上传头像
     */
    fun uploadAvatar(path: String?) {

        showLoadingProgress()

        // The compressed copy is uploaded, not the file at the given path.
        val compress = CompressBitMapUtils.compressImage(path)

        ApiExecutor.executeOnAsync<AvatarResult>(NnycApi.uploadAvatar(File(compress)), object : JsonToken<AvatarResult>() {}.type)
            .successCallback {
                dismissLoadingProgress()

                val data = it.data

                userAvatar.value = data?.avatar
            }
            .failureCallback {
                // The network error toast is shown for every failure, whatever message came back.
                showToast(R.string.errorNetWork)
                dismissLoadingProgress()
            }
    }

    /**
     * 获取勋章列表
     */
    fun getBadgeList() {
        ApiExecutor.executeOnAsync<DataResult<List<BadgeData>>>(UserApi.getBadgeList(), object : JsonToken<DataResult<List<BadgeData>>>() {}.type)
            .successCallback {
                badgeListData.value = formatBadgeList(it.data)
            }
            .showFailureToast()
    }

    /**
     * 已获得的勋章排在前面，返回已获得数量和排好序的列表
     */
    private fun formatBadgeList(list: List<BadgeData>?): Pair<Int, List<BadgeData>>? {
        if (list == null) return null
        val listExisted: MutableList<BadgeData> = mutableListOf()
        val listNone: MutableList<BadgeData> = mutableListOf()
        // Only entries with state 1 (obtained) or 0 (not obtained) are kept; null entries and any
        // other state are dropped from the result.
        listExisted.addAll(list.filter { it?.state == CODE_BADGE_HAS_OBTAINED })
        listNone.addAll(list.filter { it?.state == CODE_BADGE_NO_OBTAINED })
        if (listNone.size > 1) {
            listNone.sortByDescending { it?.badgeId }
        }
        if (listExisted.size > 1) {
            // Obtained badges are ordered by descending finishTime and unobtained ones by
            // descending badgeId.
            listExisted.sortByDescending { it?.finishTime }
        }
        // The count is taken before the merge, so it counts only obtained badges. For example,
        // states [1, 0, 1, 0] give count 2 and a list with both obtained badges first.
        val count = listExisted.size
        listExisted.addAll(listNone)
        return count to listExisted
    }

    fun getUserStudyReport() {
        ApiExecutor.executeOnAsync<DataResult<StudyReportData.LearnReport>>(NnycApi.getStudyReport(), object : JsonToken<DataResult<StudyReportData.LearnReport>>() {}.type)
            .successCallback {
                it.data?.run {
                    studyReportData.value = this
                }
            }.failureCallback {
                studyReportErrData.value = it
            }
    }

    fun getUserCredits() {
        ApiExecutor.executeOnAsync<UserCreditsResult>(NnycApi.getUserCreditsResult(), object : JsonToken<UserCreditsResult>() {}.type)
            .successCallback {
                it.data?.let { userCredits ->
                    userCreditsData.value = userCredits.userCredits
                }
            }.failureCallback {
                requestErrData.value = it
            }
    }

    /**
     * This week's sign-in record (older task and home screens).
     */
    val signInfoData = MutableLiveData<TaskSignData>()

    /**
     * Set to true after a successful sign-in; the sign-in record is then loaded again.
     */
    val signInResult = MutableLiveData<Boolean>()

    fun loadSignInfo() {
        ApiExecutor.executeOnAsync<DataResult<TaskSignData>>(TaskApi.getSignInfo(), object : JsonToken<DataResult<TaskSignData>>() {}.type)
            .successCallback {
                signInfoData.value = it.data
                SignInManager.instance.updateSignInfo(it.data)
            }.failureCallback {
                requestErrData.value = it
            }
    }

    fun signIn() {
        ApiExecutor.executeOnAsync<DataResult<Unit>>(TaskApi.sign(), object : JsonToken<DataResult<Unit>>() {}.type)
            .successCallback {
                signInResult.value = true
                loadSignInfo()
            }.failureCallback {
                PopupUtils.showToast(it)
                requestErrData.value = it
            }
    }

    /**
     * Starts locating for the activity; each fix is reported with the device id, when the phone
     * state may be read. The returned helper stops locating on destroy.
     */
    fun startLocation(activity: Activity): MapHelper {
        val mapHelper = MapHelper(activity)
        mapHelper.start { locationInfo ->
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                statistics(DeviceUtils.getDeviceInfo(activity), locationInfo.longitude, locationInfo.latitude)
            }
        }
        return mapHelper
    }

    fun statistics(deviceId: String, longitude: Double, latitude: Double) {
        // Longitude comes before latitude, so 121.47 and 31.23 become "121.47,31.23".
        val loc = "${longitude},${latitude}"
        val wifiName = NetworkUtils.getSsid()
        // No callbacks are attached, so the result of this request is never observed.
        ApiExecutor.executeOnAsync<BaseResult>(NnycApi.statistics(loc, wifiName, deviceId, null, null), object : JsonToken<BaseResult>() {}.type)
    }

    /** The channel ("wechat", "qq") a clock share went out on. */
    data class ClockSharingSource(val channel: String)

    /**
     * Reports a finished share task ([task], e.g. "clockSharing") through the punch-clock request,
     * which credits the day's share once; the user's credits are then reloaded.
     */
    fun completeTask(task: String, source: ClockSharingSource) {
        ApiExecutor.executeOnAsync<DataResult<Unit>>(api.PostRequest<DataResult<Unit>>("/api/v1/user/punch/clock")
            .addParam("task", task).addParam("channel", source.channel), object : JsonToken<DataResult<Unit>>() {}.type)
            .successCallback {
                getUserCredits()
            }.failureCallback {
                requestErrData.value = it
            }
    }

    fun logSharing(task: String, source: ClockSharingSource) = completeTask(task, source)

    companion object {
        const val NICK = "nick"
        const val BIRTHDAY = "birthday"
        const val SEX = "sex"
        const val AREA = "area"
        const val GRADE = "grade"
        const val SPEECH = "speech"
        const val KEY_OPENID = "openid"
        /**
         * For QQ this key holds the access_token, which is passed as the code when binding.
         */
        const val KEY_CODE = "access_token"

        const val CODE_BADGE_NO_OBTAINED = 0
        const val CODE_BADGE_HAS_OBTAINED = 1
    }

}
