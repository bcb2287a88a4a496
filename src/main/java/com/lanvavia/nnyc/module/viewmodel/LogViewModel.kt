/*
 * Collects the .txt files in the log storage directory, zips them into a file named after the
 * server date, uploads the zip with a blocking request on a background coroutine, and deletes the
 * zip and the logs only when the server reports success. The result reaches the caller's callback,
 * on the main thread after an upload attempt. FeedBackViewModel extends this class to upload logs
 * after sending feedback.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.data.remote.api.AppApi
import com.lanvavia.nnyc.log.LogHelper
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.ZipUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class LogViewModel : ViewModel() {

    /**
     * The callback gets true when there is nothing to upload or the upload succeeded, and false
     * when the server result is not a success.
     */
    fun uploadLog(callback: (Boolean) -> Unit) {
        val logFileDir = File(DiskStorageManager.mLogFileStoragePath)
        // A missing directory counts as success, and the callback then runs synchronously on the
        // calling thread.
        if (!logFileDir.exists()) {
            callback(true)
            return
        }
        val fileList = logFileDir.listFiles()

        // GlobalScope ties the work to no lifecycle, so it keeps running after the ViewModel is
        // cleared; the default dispatcher keeps zipping and the blocking request off the main
        // thread.
        GlobalScope.launch {
            val zipList = arrayListOf<File>()
            fileList.map {
                val name = it.name
                // Only names ending in ".txt" are picked, so a leftover ".zip" in the same
                // directory is never zipped again.
                if (name.endsWith(".txt")) {
                    zipList.add(it)
                }
            }

            if (zipList.isEmpty()) {
                withContext(Dispatchers.Main) {
                    callback(true)
                }
            } else {
                val zipFile = getZipFile()
                ZipUtils.zip(zipList, zipFile)

                val request = AppApi.uploadLog(zipFile)
                val type = object : JsonToken<BaseResult>() {}.type
                val result = ApiExecutor.execute<BaseResult>(request, type)
                // On failure both the zip and the logs stay on disk, so a later call uploads them
                // again.
                if (result.isSuccess()) {
                    zipFile.delete()
                    zipList.forEach {
                        it.delete()
                    }
                }

                withContext(Dispatchers.Main) {
                    // Runs on the main thread for both outcomes, before the callback.
                    LogHelper.init()
                    callback(result.isSuccess())
                }
            }
        }
    }

    private fun getLogFileList(fileList: Array<File>): List<File> {
        val list = arrayListOf<File>()
        fileList.forEach {
            val name = it.name
            if (name.endsWith(".txt")) {
                val pureDate = name.replace(".txt", "")
                val date = SimpleDateFormat("yyyy-MM-dd").parse(pureDate)
                is7DayTimeRange(date)
            }
        }
        return list
    }

    internal fun getZipFile(): File {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = sdf.format(Date(RequestDateProvider.getRequestServerTimeMillis()))
        // The date is appended to the storage path with no separator, so the zip lands in the
        // directory only if that path already ends with one; Locale.US keeps the digits ASCII.
        val zipPath = DiskStorageManager.mLogFileStoragePath + "$date.zip"
        return File(zipPath)
    }

    /**
     * Whether the date lies between the start of the day seven days ago and the end of the current server day.
     */
    private fun is7DayTimeRange(date: Date): Boolean {
        val nowTimeStamp = RequestDateProvider.getRequestServerTimeStamp()

        val calendar = Calendar.getInstance()
        // The server timestamp is in seconds, so it is scaled to milliseconds here and each bound
        // is divided back to seconds.
        calendar.timeInMillis = nowTimeStamp * 1000L

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        val endTimeStamp = calendar.timeInMillis / 1000L

        // The end bound is taken first, then the same calendar moves back seven days to midnight;
        // for a now of Wednesday 15:00 the range runs from the previous Wednesday 00:00:00 to this
        // Wednesday 23:59:59.
        calendar.add(Calendar.DATE, -7)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTimeStamp = calendar.timeInMillis / 1000L

        val dateTime = date.time / 1000L

        // Both bounds are inclusive.
        return startTimeStamp <= dateTime && endTimeStamp >= dateTime
    }

}
