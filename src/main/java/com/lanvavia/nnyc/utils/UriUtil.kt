package com.lanvavia.nnyc.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import com.lanvavia.nnyc.helper.FileProviderHelper
import java.io.File

object UriUtil {

    /**
     * From Android 7.0 on a file:// Uri may not leave the app, so a FileProvider content:// Uri is
     * returned there; older systems get the plain file Uri.
     */
    @JvmStatic
    fun getUriFromFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProviderHelper.getUriForFile(context, file)
        } else {
            Uri.fromFile(file)
        }
    }
}
