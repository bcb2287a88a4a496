/*
 * Builds content URIs for local files through FileProvider, using the authority in fileprovider,
 * which must match a provider the app registers.
 */
package com.lanvavia.nnyc.helper

import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File

object FileProviderHelper {

    var fileprovider = "com.lanvavia.nnyc.fileprovider"
        private set

    fun getUriForFile(context: Context, file : File): Uri {
        return FileProvider.getUriForFile(context, fileprovider, file)
    }
}
