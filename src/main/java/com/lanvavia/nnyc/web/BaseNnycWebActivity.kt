/*
 * Base screen for web pages. onCreate inflates activity_base_web, installs the NNYCToolBar as the
 * action bar, makes the back image finish the screen, and then calls setupViews so subclasses run
 * with the layout already in place. Both title setters also copy the text into toolbarTitleView.
 * The back key goes to the NnycWebView's history first and falls back to default handling.
 */
package com.lanvavia.nnyc.web

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.widget.NNYCToolBar

abstract class BaseNnycWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_web)
        setSupportActionBar(findViewById<NNYCToolBar>(R.id.toolbar))
        findViewById<ImageView>(R.id.backImageView).setOnClickListener {
            finish()
        }
        setupViews()
    }

    abstract fun setupViews()

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.toolbarTitleView).text = title
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        findViewById<TextView>(R.id.toolbarTitleView).text = getString(titleId)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return findViewById<NnycWebView>(R.id.nnycWebView).handleBackKey(keyCode,event) || super.onKeyDown(keyCode, event)
    }

}
