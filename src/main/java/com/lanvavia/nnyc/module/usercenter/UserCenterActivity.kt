/*
 * Hosts the user center screen by hiding the action bar and placing a UserCenterFragment in its
 * content layout. Activity results with either of two fixed request codes are passed on to the QQ
 * SDK through qqListener.
 */
package com.lanvavia.nnyc.module.usercenter

import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.appbar.AppBarActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

class UserCenterActivity : AppBarActivity() {

    private var qqListener: IUiListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter)

        hideActionBar()

        replaceFragment(R.id.userCenterContentLayout, UserCenterFragment())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward QQ SDK results to the listener
        if (requestCode == 11101 || requestCode == 10102) {
            // Results are dropped while qqListener is null.
            qqListener?.run { Tencent.onActivityResultData(requestCode, resultCode, data, this) }
        }
    }
}
