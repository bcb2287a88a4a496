/*
 * Answers an address-select request by showing a three-level province, city and area picker as a
 * bottom dialog. On confirm, the joined names and the area id go back to the page's callback. The
 * picker is built first, then its dialog layout is adjusted, then it is filled with CityUtils
 * data, and then it is shown.
 */
package com.lanvavia.nnyc.web

import android.graphics.Color
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.utils.CityUtils
import org.json.JSONObject

class SelectAddressJsExecute(val webView: WebView) : JsExecute {

    override fun execute(jsParams: JsParamData) {
        showAddressDialog(webView, jsParams.callback)
    }

    private fun showAddressDialog(webView: WebView, jsCallback: String?) {
        val pvOptions = OptionsPickerBuilder(
            webView.context,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val tx = ("${CityUtils.provinceNames[options1]}" +
                        "_${CityUtils.cityNames[options1][option2]}" +
                        "_${CityUtils.areaNames[options1][option2][options3]}")
                        .replace("_", "")
                // The three indices pick the same nested entry in areaNames and areaDatas, so the
                // id matches the shown area. The names are joined with underscores, and every
                // underscore is then removed. For example, "A", "B" and "C" give "ABC".
                val address_id = CityUtils.areaDatas[options1][option2][options3].id
                addressResult(webView, tx, address_id, jsCallback)
            })
            .setTitleText("选择地址")
            .setTitleSize(getRealSPValue(R.dimen.sp_16))
            .setTitleColor(Color.parseColor("#361211"))
            .setCancelText("取消")
            .setCancelColor(Color.parseColor("#c4bfbc"))
            .setSubmitText("确认")
            .setSubmitColor(getColorValue(R.color.orange_FBA217))
            .setSubCalSize(getRealSPValue(R.dimen.sp_15))
            .setContentTextSize(getRealSPValue(R.dimen.sp_16))
            .setTextColorCenter(Color.parseColor("#361211"))
            .setTextColorOut(Color.parseColor("#c4bfbc"))
            .setDividerColor(getColorValue(R.color.gray_DCDCDC))
            .setLabels("", "", "")
            .setLineSpacingMultiplier(2.8f)
            .isDialog(true)
            .build<String>()
        // The dialog exists only because isDialog(true) was set. Its container is pinned full
        // width to the bottom, and its window uses the picker slide animation.
        if (pvOptions.dialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogView = pvOptions.dialogContainerLayout
            dialogView.layoutParams = params
            val dialogWindow = pvOptions.dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        // The lists must be set before show so the wheels have items. They must also be nested by
        // the same indices that the listener reads.
        pvOptions.setPicker(
            CityUtils.provinceNames,
            CityUtils.cityNames,
            CityUtils.areaNames
        )//三级选择
        pvOptions.show()
    }

    private fun addressResult(webView: WebView, address: String, areaId: Long, jsCallback: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("address", address)
        jsonObject.put("address_id", areaId)
        // Sends a JSON object such as {"address":"ABC","address_id":12} inside single quotes to
        // the callback the page named.
        webView.executeJs({ "${jsCallback}('$jsonObject')" })
    }
}
