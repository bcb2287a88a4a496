package com.lanvavia.nnyc.utils

import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.remote.result.data.BookInfo
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

/**
 * Downloads one book's resource zip at a time (older book manager). The zip is saved next to the
 * book's folder (root/bookId.zip); the listener gets that folder as its path and unpacks the zip
 * there. Callbacks arrive on the main thread.
 */
class DownloadManager private constructor() {

    interface DownloadListener {
        fun onCompleted(type: Int, bookInfo: BookInfo?, path: String?, task: BaseDownloadTask)
        fun onFailed(type: Int, bookInfo: BookInfo?, path: String?)
        fun onPaused(type: Int, bookInfo: BookInfo?, path: String?)
        fun onProgress(type: Int, bookInfo: BookInfo?, path: String?, progress: Float)
    }

    private var currentTask: BaseDownloadTask? = null

    /** False while a download is running, so only one book downloads at a time. */
    fun canDownload(): Boolean = currentTask?.isRunning != true

    /** [type] is handed back to the listener: -1 for the header book, else the list position. */
    fun download(bookInfo: BookInfo?, type: Int, listener: DownloadListener) {
        val url = bookInfo?.resUrl
        val bookDir = CacheDirectory.rootPath()?.let { it + File.separator + bookInfo?.bookId }
        if (url.isNullOrEmpty() || bookDir == null) {
            listener.onFailed(type, bookInfo, bookDir)
            return
        }
        currentTask = FileDownloader.getImpl().create(url)
                .setPath("$bookDir.zip")
                .setListener(object : FileDownloadSampleListener() {
                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        if (totalBytes > 0) listener.onProgress(type, bookInfo, bookDir, soFarBytes * 100f / totalBytes)
                    }

                    override fun completed(task: BaseDownloadTask) {
                        currentTask = null
                        listener.onCompleted(type, bookInfo, bookDir, task)
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        currentTask = null
                        listener.onPaused(type, bookInfo, bookDir)
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable?) {
                        currentTask = null
                        listener.onFailed(type, bookInfo, bookDir)
                    }
                })
        currentTask?.start()
    }

    /** Pauses the running download, if any. */
    fun pause() {
        currentTask?.pause()
    }

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance(): DownloadManager = instance
    }
}
