package com.lanvavia.nnyc.launcher

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Opens an in-app game named by a banner: the banner's url is the game's route path.
 */
object LocalGameLauncher {
    fun start(context: Context?, url: String?) {
        // A banner without a path opens nothing.
        if (url.isNullOrBlank()) return
        ARouter.getInstance().build(url).navigation(context)
    }
}
