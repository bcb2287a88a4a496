/*
 * Hosts CustomWordListFragment for a book id and size passed as intent extras. Back presses go to
 * the fragment first.
 */
package com.lanvavia.nnyc.module.customeword.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

class CustomWordListActivity : BaseActivity() {
    companion object {
        var bookIdKey = "bookID"
        var bookSizeKey = "bookSize"
        /**
         * A null context returns without starting anything. Both values are stored as string
         * extras and must be non-null.
         */
        fun start(context: Context?, bookId: String?, bookSize:String?) {
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, CustomWordListActivity::class.java!!)
            intent.putExtra(bookIdKey, bookId)
            intent.putExtra(bookSizeKey, bookSize)
            context?.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_word_list)
        initFragment()
    }

    private fun initFragment() {
        val bookId = intent.getStringExtra(bookIdKey)
        val bookSize = intent.getStringExtra(bookSizeKey)
        // A missing extra makes the non-null assertions throw when the activity is created.
        fragment = CustomWordListFragment.newInstance(bookId!!,bookSize!!)
        addFragment(R.id.contentLayout, fragment!!)
    }

    lateinit var fragment: CustomWordListFragment
    override fun onBackPressed() {
        // The default back action runs only when the fragment returns true. The cast throws if the
        // fragment does not implement BackListener.
        val listener = fragment as BackListener
        if (listener.handleBackPressed()) {
            super.onBackPressed()
        }
    }
}
