/*
 * Builds the one-key login screen as a ShanYanUIConfig. Fixed vertical offsets stack the phone
 * number, slogan, login button and privacy text in a column, and three inflated views are laid
 * over the built-in ones. The caller passes two callbacks: the "login by other number" text calls
 * the no-argument one, and the QQ and WeChat icons in the bottom layout call the other with "QQ"
 * or "WeChat". Every string, colour and drawable is read through getAppContext(), so no activity
 * is needed to build the config.
 */
package com.lanvavia.nnyc.utils.onekeylogin

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.HtmlUrl
import com.lanvavia.nnyc.helper.ScreenHelper

object OneKeyLoginCustomUIUtils {

    /**
     * These offsets are computed once, when the object is first used. Each one adds the gaps named
     * by its dimens to the offset before it, so they must stay declared in this order, and
     * changing the phone number offset moves everything below it.
     */
    private val OFFSET_Y_PHONE_NUMBER = getRealDPValue(R.dimen.dp_238)

    private val OFFSET_Y_SLOGAN =
        OFFSET_Y_PHONE_NUMBER + getRealDPValue(R.dimen.dp_12) + getRealDPValue(R.dimen.dp_28)

    private val OFFSET_Y_LOGIN_BUTTON =
        OFFSET_Y_SLOGAN + getRealDPValue(R.dimen.dp_30) + getRealDPValue(R.dimen.dp_17)

    private val OFFSET_Y_PRIVACY =
        OFFSET_Y_LOGIN_BUTTON + getRealDPValue(R.dimen.dp_15) + getRealDPValue(R.dimen.dp_42)

    /**
     * This offset is never given to the config. It is converted to pixels and used as the top
     * margin of the "other number" view, one gap below the privacy text.
     */
    private val OFFSET_Y_OTHER_LOGIN = OFFSET_Y_PRIVACY + getRealDPValue(R.dimen.dp_50)

    /**
     * Creates the three custom views fresh on every call, so each returned config holds its own
     * listeners bound to the callbacks passed here.
     */
    fun getCustomUiConfig(
        clickFastLoginCallback: (String) -> Unit,
        clickOtherPhoneCallback: () -> Unit
    ): ShanYanUIConfig? {
        // Offsets, button size and text sizes go to the builder as getRealDPValue and
        // getRealSPValue results with no pixel conversion, unlike the margin set in
        // createTextViewLoginByOtherNumber.
        return ShanYanUIConfig.Builder()
            .setLogBtnText(getAppContext().getString(R.string.one_key_login))
            .setAuthNavHidden(true)
            .setLogoHidden(true)
            .setAuthBGImgPath(
                ContextCompat.getDrawable(
                    getAppContext(),
                    R.drawable.backgroud_one_key_login
                )
            )
            .setPrivacyOffsetY(OFFSET_Y_PRIVACY)
            .setSloganTextSize(getRealSPValue(R.dimen.sp_12))
            .setNumFieldOffsetY(OFFSET_Y_PHONE_NUMBER)
            .setSloganOffsetY(OFFSET_Y_SLOGAN)
            .setLogBtnOffsetY(OFFSET_Y_LOGIN_BUTTON)
            .setNumberSize(getRealSPValue(R.dimen.sp_20))
            .setLogBtnTextSize(getRealSPValue(R.dimen.sp_17))
            .setPrivacyTextSize(getRealSPValue(R.dimen.sp_10))
            .setLogBtnHeight(getRealDPValue(R.dimen.dp_42))
            .setLogBtnWidth(getRealDPValue(R.dimen.dp_226))
            .setAppPrivacyColor(
                ContextCompat.getColor(getAppContext(), R.color.gray_888888),
                ContextCompat.getColor(getAppContext(), R.color.black_323232)
            )
            .setCheckBoxHidden(true)
            .setAppPrivacyOne(
                getAppContext().getString(R.string.userProtocol),
                HtmlUrl.AGREEMENT_URL
            )
            .setPrivacyText(
                getAppContext().getString(R.string.login_then_agree),
                "\n",
                getStringValue(R.string.and),
                "",
                ""
            )
            .setAppPrivacyTwo(
                getAppContext().getString(R.string.privacyPolicy),
                HtmlUrl.PRIVACY_URL
            )
            .setNumberColor(
                ContextCompat.getColor(getAppContext(), R.color.black_323232)
            )
            .setSloganTextColor(
                ContextCompat.getColor(getAppContext(), R.color.gray_888888)
            )
            .setLogBtnTextColor(
                ContextCompat.getColor(getAppContext(), R.color.colorWhite)
            )
            .setLogBtnImgPath(
                ContextCompat.getDrawable(
                    getAppContext(),
                    R.drawable.shape_one_key_login
                )
            )
            .addCustomView(
                createTextViewLoginByOtherNumber(getAppContext(), clickOtherPhoneCallback),
                false, false, null
            )
            .addCustomView(
                createFastLoginLayout(getAppContext(), clickFastLoginCallback),
                false,
                false,
                null
            )
            .addCustomView(
                createTopBackground(getAppContext()),
                false, false, null
            )
            .build()
    }

    private fun createTextViewLoginByOtherNumber(
        context: Context,
        clickCallback: () -> Unit
    ): View {
        // Inflating with a null parent drops the layout root's own layout params, so params are
        // built and assigned below.
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_login_by_other_number, null
        )

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Margins are in pixels, so both dp values pass through ScreenHelper.dp2px first.
        params.setMargins(
            0,
            ScreenHelper.dp2px(OFFSET_Y_OTHER_LOGIN),
            ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_20)),
            0
        )

        root.layoutParams = params
        // The inflated layout must contain textViewLoginByOtherNumber, or findViewById returns
        // null and this call throws.
        root.findViewById<TextView>(R.id.textViewLoginByOtherNumber).setOnClickListener {
            clickCallback()
        }

        return root
    }

    /**
     * Inflates the QQ and WeChat row as a full-width view pinned to the bottom of the parent, and
     * wires its icons through bindFastLoginClickAction.
     */
    private fun createFastLoginLayout(
        context: Context,
        clickFastLoginCallback: (String) -> Unit
    ): View {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_fast_login, null)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        root.layoutParams = params

        bindFastLoginClickAction(root, clickFastLoginCallback)
        return root
    }

    /**
     * Inflates a full-width header pinned to the top of the parent; it gets no listeners.
     */
    private fun createTopBackground(context: Context): View {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_fast_login_top, null)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        root.layoutParams = params

        return root
    }

    /**
     * Passes a fixed tag naming the tapped provider to the callback, so callers must match "QQ"
     * and "WeChat" exactly. Both image ids must exist in the inflated layout, or the lookup
     * throws.
     */
    private fun bindFastLoginClickAction(view: View, clickFastLoginCallback: (String) -> Unit) {
        view.findViewById<ImageView>(R.id.imageViewQQLogin).setOnClickListener {
            clickFastLoginCallback("QQ")
        }

        view.findViewById<ImageView>(R.id.imageViewWeChatLogin).setOnClickListener {
            clickFastLoginCallback("WeChat")
        }
    }
}
