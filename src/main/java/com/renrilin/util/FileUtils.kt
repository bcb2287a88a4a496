package com.renrilin.util

import java.io.File

/**
 * File helpers of the older screens. Deleting removes a directory with everything in it; a null or
 * missing path deletes nothing and returns false.
 */
object FileUtils {

    @JvmStatic
    fun delete(path: String?): Boolean = if (path.isNullOrEmpty()) false else delete(File(path))

    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null || !file.exists()) return false
        return file.deleteRecursively()
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = delete(path)

    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
