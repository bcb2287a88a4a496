/*
 * Shows a URL with an optional title; start passes both as extras. setupViews hides the action bar
 * when the title is empty and otherwise shows it with that title. The page loads only when the URL
 * is not empty.
 */
package com.lanvavia.nnyc.web

import android.content.Context
import android.content.Intent
import com.lanvavia.nnyc.R
import com.renrilin.util.StringUtils as StringUtil

class SimpleNnycWebActivity : BaseNnycWebActivity() {

    companion object {

        val urlExtra = "url"

        val titleExtra = "title"

        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, SimpleNnycWebActivity::class.java)
            intent.putExtra(urlExtra, url)
            intent.putExtra(titleExtra, title)
            context.startActivity(intent)
        }
    }

    override fun setupViews() {
        val url = intent.getStringExtra(urlExtra)
        val title = intent.getStringExtra(titleExtra)

        if (StringUtil.isEmpty(title)) {
            supportActionBar!!.hide()
        } else {
            supportActionBar!!.show()
            setTitle(title)
        }
        if(!StringUtil.isEmpty(url)) {
            findViewById<NnycWebView>(R.id.nnycWebView).loadUrl(url)
        }
    }
}
