/*
 * Shows the book picker full screen by placing a new ChooseBookFragment into the layoutFragment
 * container of a single-container layout.
 */
package com.lanvavia.nnyc.module.book

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

/**
 * 选择学习书籍页面: hosts ChooseBookFragment, which finishes this activity once a book change
 * succeeds.
 */
@Route(path = "/book/choose_book")
class ChooseBookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment)
        // commitAllowingStateLoss lets the commit go through even if the activity's state was
        // already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.layoutFragment, ChooseBookFragment())
            .commitAllowingStateLoss()
    }
}
