/*
 * Hosts SaveCustomWordsListFragment in the contentLayout container, passing it the share code it
 * receives through its launching Intent. start() and the fragment's newInstance() both use
 * getShareCodeExtra() as the key, so the activity extra and the fragment argument always share one
 * name.
 */
package com.lanvavia.nnyc.module.customeword.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

class SaveCustomWordsListActivity : BaseActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        private var shareCodeExtra = "shareCode"

        fun getShareCodeExtra(): String {
            return this.shareCodeExtra
        }

        /**
         * Does nothing when context is null; otherwise it stores shareCode under the shared key
         * and launches this activity.
         */
        fun start(context: Context?, shareCode: String) {
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, SaveCustomWordsListActivity::class.java)
            intent.putExtra(getShareCodeExtra(), shareCode)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_my_custom_detail_add)
        addShareFragment()
    }

    private fun addShareFragment() {
        val shareCode = getIntent().getStringExtra(getShareCodeExtra())
        addFragment(R.id.contentLayout, SaveCustomWordsListFragment.newInstance(shareCode))
    }

    /**
     * Looks up views lazily and keeps them per id. A null result is stored too, but reads as a
     * miss, so findViewById runs again next time.
     */
    override fun findCachedViewById(i: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!!.get(Integer.valueOf(i))
        if (view == null) {
            view = findViewById(i)
            this.viewCache!!.put(Integer.valueOf(i), view)
        }
        return view
    }
}
