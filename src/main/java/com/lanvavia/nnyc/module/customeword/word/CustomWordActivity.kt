/*
 * Screen that shows a CustomWordFragment for one word book. launch puts the book id into the
 * starting Intent under bookIdKey, and onCreate reads it back and places the fragment in
 * contentLayout.
 */
package com.lanvavia.nnyc.module.customeword.word

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

class CustomWordActivity : BaseActivity() {

    companion object {
        var bookIdKey: String = "BOOK_ID"
            private set

        fun launch(context: Context?, bookId: String) {
            val intent = Intent().apply {
                setClass(context, CustomWordActivity::class.java)
                putExtra(bookIdKey, bookId)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_word)

        initFragment()
    }

    private fun initFragment() {
        // getStringExtra returns null when the Intent has no such extra, so the fragment can
        // receive a null book id.
        val fragment = CustomWordFragment.newInstance(intent.getStringExtra(bookIdKey))
        showFragment(R.id.contentLayout, fragment)
    }
}
