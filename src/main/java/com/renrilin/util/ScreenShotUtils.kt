/*
 * Captures the current activity window as a bitmap with the status-bar strip cut off, then writes
 * it into the activity's external cache directory. shotBitmap drives the flow: it builds a
 * timestamped file, creates the parent folder, calls takeScreenShot and then savePic. It returns
 * the path on success or null when writing fails. The decor view's drawing cache is switched on
 * and torn down inside takeScreenShot.
 */
package com.renrilin.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ScreenShotUtils {

    fun takeScreenShot(activity: Activity): Bitmap? {
        val view = activity.window.decorView
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = view.drawingCache
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        // The top of the visible frame serves as the status-bar height. For example, with top 72
        // and display height 1920, the crop starts at y 72 and is 1848 pixels tall.
        val statusBarHeight = frame.top

        val screenWidth = activity.windowManager.defaultDisplay.width
        val screenheight = activity.windowManager.defaultDisplay.height - statusBarHeight
        try {
            return Bitmap.createBitmap(
                bitmap!!, 0, statusBarHeight,
                screenWidth, screenheight
            )
        } finally {
            // Runs even if the crop throws, so the drawing cache is always released.
            view.destroyDrawingCache()
            view.isDrawingCacheEnabled = false
        }
    }

    /**
     * Returns true only when the stream opens and compression and flush finish; a missing path or
     * an IO error is printed and gives false.
     */
    private fun savePic(pBitmap: Bitmap?, strName: String?): Boolean {
        try {
            FileOutputStream(strName).use { fos ->
                pBitmap!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    fun shotBitmap(pActivity: Activity): String? {
        // The file name is the current time in milliseconds, placed in the external cache
        // directory.
        val B_FILE = File(ScreenShotUtils.getBitmapCacheDir(pActivity), System.currentTimeMillis().toString() + ".jpg")
        val strFilePath = B_FILE.absolutePath

        // Creates the cache folder on first use so that FileOutputStream can open the file.
        if (B_FILE.parentFile != null && !B_FILE.parentFile.exists()) {
            B_FILE.parentFile.mkdirs()
        }

        val bitmap = ScreenShotUtils.takeScreenShot(pActivity)
        return if (ScreenShotUtils.savePic(bitmap, strFilePath)) {
            strFilePath
        } else null
    }

    fun getBitmapCacheDir(pActivity: Activity): File? {
        return pActivity.externalCacheDir
    }
}
