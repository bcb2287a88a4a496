/*
 * Extends WebViewActivity with a rule menu and a refreshing back path: showRuleMenu stores a
 * JavaScript function name and reveals the menu, tapping the menu calls that function, and both
 * back paths post RefreshMainPageDataEvent before finishing.
 */
package com.lanvavia.nnyc.web

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.eventbus.RefreshMainPageDataEvent
import com.lanvavia.nnyc.utils.CityUtils
import kotlinx.android.synthetic.main.activity_web_view.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/app/web_challenge")
class WebChallengeActivity : WebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CityUtils.parseCityIdJson(this)
        actionBarView.setClickBackListener(View.OnClickListener { back() })
        textMenu.setOnClickListener {
            showRule()
        }
    }

    private var ruleJsEvent: String? = null

    fun showRuleMenu(event: String) {
        ruleJsEvent = event
        // The menu appears 200 ms later, posted through the action bar; calling again only
        // replaces the stored function name.
        actionBarView.postDelayed({
            textMenu.visibility = View.VISIBLE
        }, 200)
    }

    private fun showRule() {
        webView.executeJs({ "${ruleJsEvent}()" })
    }

    override fun onBackPressed() {
        // System back also goes through back(), so the main page refresh event is posted either
        // way.
        back()
    }

    private fun back() {
        EventBus.getDefault().post(RefreshMainPageDataEvent())
        finish()
    }
}
