/*
 * Opens the book resource screen: it sets the title and looks up the delete-all text, the resource
 * list and the empty-state layout. No data is loaded and no listeners are attached here.
 */
package com.lanvavia.nnyc.module.usercenter

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_booksresource.*

/**
 *Features:书籍资源
 */
@Route(path = "/user/resource_manage")
class ResourceManageActivity : BaseActivity() {
    private lateinit var mBookResourceListView: ListView
    // This view is nullable and assigned in initView, while the list view is lateinit; both are
    // only set after setContentView.
    private var mNoResourceLayout: View? = null

    override  fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booksresource)
        initView()
    }

    fun  initView() {
        actionBarView.setTitle(getString(R.string.userCenterBookResourceItemName))
        // The found views are cast directly, so an id pointing at a view of another type throws
        // ClassCastException.
        val deleteAllFileView = findViewById<View>(R.id.bookResourceDeleteAllFile) as TextView
        mBookResourceListView = findViewById<View>(R.id.bookResourceListView) as ListView
        mNoResourceLayout = findViewById(R.id.noResourceLayout)
    }
}
