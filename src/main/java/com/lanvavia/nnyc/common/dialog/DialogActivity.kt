/*
 * Generic dialog reachable at "/app/dialog" that fills its title and content from intent extras
 * and hides either one when it is null or empty. The DialogButtonType extra decides whether zero,
 * one or two buttons are shown. Taps go to onNegative and onPositive, which only finish here and
 * are open so subclasses can change them.
 */
package com.lanvavia.nnyc.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.widget.textview.ShapeTextView

@Route(path = "/app/dialog")
open class DialogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog)
        val title = intent.getStringExtra("title")
        // Callers must put a DialogButtonType under "type"; the non-null cast throws when that
        // extra is absent.
        val type = intent.getSerializableExtra("type") as DialogButtonType
        val content = intent.getStringExtra("content")
        findViewById<TextView>(R.id.textTitle).visibility =
            if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textTitle).text = title
        findViewById<TextView>(R.id.textContent).visibility =
            if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textContent).text = content
        bindButtonView(type)
        findViewById<ShapeTextView>(R.id.textNegative).setOnClickListener {
            onNegative()
        }
        findViewById<ShapeTextView>(R.id.textPositive).setOnClickListener {
            onPositive()
        }
    }

    /**
     * For example, CANCEL leaves only the negative button and OK leaves only the positive one.
     * With four enum values, else matches only OK_AND_CANCEL and shows both.
     */
    private fun bindButtonView(type: DialogButtonType) = when (type) {
        DialogButtonType.CANCEL -> {
            findViewById<ShapeTextView>(R.id.textPositive).visibility = View.GONE
        }
        DialogButtonType.OK -> {
            findViewById<ShapeTextView>(R.id.textNegative).visibility = View.GONE
        }
        DialogButtonType.DISABLE -> {
            findViewById<ShapeTextView>(R.id.textNegative).visibility = View.GONE
            findViewById<ShapeTextView>(R.id.textPositive).visibility = View.GONE
        }
        else -> {
            findViewById<ShapeTextView>(R.id.textNegative).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.textPositive).visibility = View.VISIBLE
        }
    }

    open fun onNegative() {
        finish()
    }

    open fun onPositive() {
        finish()
    }
}
