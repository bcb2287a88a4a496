package com.lanvavia.nnyc.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩
 */
object CompressBitMapUtils {

    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    /**
     * Scales the image down by powers of two until its longer side is at most 1280 px, writes it
     * as a JPEG at quality 80 into DiskStorageManager's image directory and returns the new
     * file's path. When the file cannot be decoded or written, the given path is returned as is
     * ("" for null).
     */
    @JvmStatic
    fun compressImage(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return path
        val outFile = File(DiskStorageManager.getImageDir(), "compress_" + System.currentTimeMillis() + ".jpg")
        return try {
            FileOutputStream(outFile).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it)
            }
            outFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            path
        } finally {
            bitmap.recycle()
        }
    }
}
