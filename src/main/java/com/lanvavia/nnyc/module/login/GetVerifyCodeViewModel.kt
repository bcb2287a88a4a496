/*
 * Drives a phone-verification screen by requesting an SMS code, publishing the button text,
 * enabled state and color through LiveData, and running a 60-second resend countdown. A send
 * result either hands a slide code to the view or starts the countdown and refreshes the resend
 * button. The timer callbacks and the button checks share isInCountDown. Inputs are checked by
 * length only: 11 characters for the number and 6 for the code.
 */
package com.lanvavia.nnyc.module.login

import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer

import api.ApiExecutor

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.remote.result.data.UserSmsData
import com.lanvavia.nnyc.utils.PopupUtils

import kotlin.Pair

open class GetVerifyCodeViewModel : BaseViewModel() {

    val bindGetVerifyButtonCountDownText = MutableLiveData<String>()
    val bindGetVerifyButtonEnableAndColor = MutableLiveData<Pair<Boolean, Int>>()
    val bindFinishButtonEnable = MutableLiveData<Boolean>()
    val needVerifyCode = MutableLiveData<String>()

    /**
     * Stays true from the start of a countdown until onFinish, and the resend button stays
     * disabled while it is true.
     */
    internal var isInCountDown = false

    fun sendSmsVerifyCode(mobile: String, type: String, slideCode: String? = null) {
        ApiExecutor.executeOnAsync<DataResult<UserSmsData>>(UserApi.sendSmsVerifyCode(mobile, slideCode, type))
            .successCallback { result: DataResult<UserSmsData> ->
                //startSlide 为 1 时需要弹出滑动验证码
                if (result.data?.startSlide == 1) {
                    needVerifyCode.value = result.data?.slideCode
                } else {
                    PopupUtils.showToast(appContext.getString(R.string.verify_code_send_success))
                    // The countdown starts first, so the next line already sees isInCountDown as
                    // true and disables the button.
                    countDownToResend(mobile)
                    handleGetVerifyCodeButtonStatus(mobile)
                }
            }.failureCallback {
                // No countdown starts on failure, so the button keeps its state.
                PopupUtils.showToast(it)
            }
    }

    fun handleFinishButtonEnable(phoneNumber: String, verifyCode: String) {
        bindFinishButtonEnable.value = hasAllDataFormatIsValid(phoneNumber, verifyCode)
    }

    fun handleGetVerifyCodeButtonStatus(phoneNumber: String) {
        // The countdown is checked before the format, so a valid 11-character number during a
        // countdown still gets the secondary color.
        val color = when {
            isInCountDown -> R.color.secondary_text_color
            hasPhoneNumberFormatIsValid(phoneNumber) -> R.color.app_main_color
            else -> R.color.gray_C0C0C0
        }
        bindGetVerifyButtonEnableAndColor.value = Pair(hasGetVerifyCodeButtonReady(phoneNumber), color)
    }

    private fun hasPhoneNumberFormatIsValid(phoneNumber: String) = phoneNumber.length == LENGTH_PHONE_NUMBER
    private fun hasVerifyCodeNumberIsValid(verifyCode: String) = verifyCode.length == LENGTH_VERIFY_CODE
    private fun hasGetVerifyCodeButtonReady(phoneNumber: String) =
        hasPhoneNumberFormatIsValid(phoneNumber) && !isInCountDown

    private fun hasAllDataFormatIsValid(phoneNumber: String, verifyCode: String) =
        hasPhoneNumberFormatIsValid(phoneNumber) && hasVerifyCodeNumberIsValid(verifyCode)

    private fun countDownToResend(phoneNumber: String) {
        isInCountDown = true
        // Ticks every 1000 ms for 60000 ms, and onTick shows whole seconds left, so 59500 ms shows
        // as 59.
        object : CountDownTimer(GET_VERIFY_CODE_INTERVAL, MILLS_IN_SECOND) {
            override fun onFinish() {
                isInCountDown = false
                bindGetVerifyButtonCountDownText.value = appContext.getString(R.string.get_verification_code_again)
                // Uses the number captured when the code was sent, not the current input.
                handleGetVerifyCodeButtonStatus(phoneNumber)
            }

            override fun onTick(millisUntilFinished: Long) {
                bindGetVerifyButtonCountDownText.value =
                    appContext.getString(R.string.secondTime, (millisUntilFinished / MILLS_IN_SECOND).toString())
            }
        }.start()
    }

    companion object {
        private const val LENGTH_PHONE_NUMBER = 11
        private const val LENGTH_VERIFY_CODE = 6
        private const val MILLS_IN_SECOND = 1000L

        private const val GET_VERIFY_CODE_INTERVAL = 60000L
    }
}
