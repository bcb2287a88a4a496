/*
 * Shows a centred slide-to-verify dialog: a SwipeCaptchaView on a random background image, moved
 * by a SeekBar. Dragging the bar moves the puzzle piece, and releasing it asks the view to match.
 * On failure the piece and bar are reset and a red hint is shown. On success the bar is locked, a
 * green hint is shown and successCallback runs 500 ms later. The refresh button picks a new image,
 * rebuilds the puzzle and resets the bar and hint, and dismiss removes any pending success
 * runnable.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.module.captcha.swipe.SwipeCaptchaView
import com.renrilin.util.DisplayUtils
import kotlinx.android.synthetic.main.dialog_captcha_sms_code.*

class CaptchaSmsCodeDialog(context: Context?) : AppCompatDialog(context,R.style.CustomStyleDialog) {
    // 滑动验证码弹窗
    private val WIDTH_DIALOG = 330
    // random() may return the same image again on refresh.
    private var bgImages = arrayOf(R.drawable.image_verify_code1, R.drawable.image_verify_code2, R.drawable.image_verify_code3, R.drawable.image_verify_code4)
    // Kept in a field so that dismiss can remove this same instance; it reads successCallback when
    // it runs, so a callback assigned later still applies.
    private var runnable : Runnable = Runnable { successCallback?.invoke() }
    var successCallback:(() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_captcha_sms_code)
        initView()
        initWindowParams()
    }

    private fun initWindowParams(){
        val win: Window = window
        val params: WindowManager.LayoutParams = win.attributes
        params.apply {
            // 330 dp is converted to pixels for the current screen density; reassigning
            // window.attributes below applies the changed params.
            width = DisplayUtils.dp2px(context, WIDTH_DIALOG)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        window.attributes = params
    }

    private fun initView() {
        captchaView.apply {
            setImageResource(bgImages.random())
        }
        captchaView.setOnCaptchaMatchCallback(object : SwipeCaptchaView.OnCaptchaMatchCallback {
            override fun matchFailed(swipeCaptchaView: SwipeCaptchaView?) {
                // On failure the piece goes back and the bar returns to zero, so the user can
                // retry on the same image.
                captchaView.resetCaptcha()
                textSeekBar.progress = 0
                textHint.apply {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this@CaptchaSmsCodeDialog.context,R.drawable.icon_sms_verify_code_error),null,null,null)
                    compoundDrawablePadding = toDp(2)
                    setTextColor(getColorValue(R.color.red))
                }.text = "验证失败"

            }

            override fun matchSuccess(swipeCaptchaView: SwipeCaptchaView?) {
                // Locking the bar keeps the piece where it matched; only the refresh button
                // enables the bar again.
                textSeekBar.isEnabled = false
                // The 500 ms delay leaves the pass hint visible before the caller is notified.
                captchaView.postDelayed(runnable, 500)
                clearTextHint()
                textHint.apply {
                    setTextColor(getColorValue(R.color.green_8EC292))
                }.text = "验证通过"
            }
        })
        textSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                captchaView.setCurrentSwipeValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Setting max at touch start makes bar progress map directly onto the view's swipe
                // range.
                seekBar?.max = captchaView.maxSwipeValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Matching is checked only on release, not while dragging.
                captchaView.matchCaptcha()
            }
        })
        ImageRefresh.setOnClickListener {
            captchaView.setImageResource(bgImages.random())
            captchaView.createCaptcha()
            textSeekBar.isEnabled = true
            textSeekBar.progress = 0
            clearTextHint()
        }
    }

    // Removes the error icon and padding added on failure, as well as the text.
    private fun clearTextHint(){
        textHint.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        textHint.compoundDrawablePadding = 0
        textHint.text = ""
    }

    override fun dismiss() {
        super.dismiss()
        captchaView.removeCallbacks(runnable)
    }
}
