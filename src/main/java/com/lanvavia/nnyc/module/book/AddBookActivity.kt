/*
 * Hosts one AddBookFragment: after ARouter injection it sets a container layout and swaps a new
 * fragment into it, committing even when the activity's state was already saved.
 */
package com.lanvavia.nnyc.module.book

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

@Route(path = "/book/add_book")
class AddBookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.layout_fragment)
        addBookFragment = AddBookFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.layoutFragment, addBookFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Assigned in onCreate, so reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var addBookFragment:AddBookFragment
}
