/*
 * Opens the platform installer for an APK only after isSignedAsCurrentApp confirms the archive has
 * this app's package name and the same signing certificates. install returns false for a missing
 * file, a failed check, or a startActivity that throws.
 */
package com.lanvavia.nnyc.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.lanvavia.nnyc.helper.FileProviderHelper
import java.io.File

/**
 * Opens the system installer for a downloaded APK, only when the archive is this app (same
 * package name and signatures as the installed one).
 */
object ApkInstaller {

    fun install(context: Context, apkPath: String): Boolean {
        val file = File(apkPath)
        if (!file.exists() || !isSignedAsCurrentApp(context, apkPath)) return false
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Above API 23 the file goes through a FileProviderHelper content uri with a read grant;
        // on API 23 and below a plain file uri is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(FileProviderHelper.getUriForFile(context, file), "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        // An exception from startActivity, such as no activity to handle the intent, becomes false
        // instead of propagating.
        return runCatching { context.startActivity(intent) }.isSuccess
    }

    @Suppress("DEPRECATION")
    private fun isSignedAsCurrentApp(context: Context, apkPath: String): Boolean {
        val pm = context.packageManager
        // The platform gives null when the file cannot be parsed as a package, which ends the
        // check with false.
        val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val archiveSignatures = archive.signatures?.toSet() ?: return false
        val installedSignatures = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.toSet() ?: return false
        // Sets compare without regard to order; an empty archive set is refused even if the
        // installed set is empty too.
        return archiveSignatures.isNotEmpty() && archiveSignatures == installedSignatures
    }
}
