/*
 * Downloads book files one after another in a single okdownload DownloadContext. Each entry with a
 * non-blank bookUrl becomes a task that saves into its bookDir under a name taken from the
 * response, and the task is tagged with its BookResourceData. As tasks end, the listener sets
 * zipPath and sorts each entry into a downloaded list or an error list. When the queue ends, the
 * callback receives both lists. Entries with blank URLs appear in neither list, and so does any
 * task that neither completes nor ends with ERROR.
 */
package com.lanvavia.nnyc.manager

import android.util.Log

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadContextListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause

import java.io.File

class BookDownloadManager {

    fun startDownloadTask(bookList:List<BookResourceData>, dir:String, callback:((downloadedBookList:List<BookResourceData>, errorBookList:List<BookResourceData>)->Unit)?=null){
        val queueSet = DownloadContext.QueueSet()
        queueSet.setParentPath(dir) //设定文件的默认存放路径，如果在绑定的时候指定了具体的路径，那么设定的会默认失效
        val taskBuilder = queueSet.commit()
        // Both lists are created fresh on each call, so separate calls never share results.
        val downloadedBookList = arrayListOf<BookResourceData>()
        val errorBookList = arrayListOf<BookResourceData>()
        for(bookResourceData in bookList){
            if(!bookResourceData.bookUrl.isNullOrBlank()){
                val downloadTaskBuilder = DownloadTask
                    .Builder(bookResourceData.bookUrl!!, File(bookResourceData.bookDir))
                    .setPassIfAlreadyCompleted(false)  //为ture时,当文件存在时则不下载了
                    .setFilenameFromResponse(true)     //根据响应的Response 和Url来重命名文件
                val downloadTask = taskBuilder.bind(downloadTaskBuilder)
                // The tag carries the entry through to taskEnd, which reads it back to fill
                // zipPath and pick a list.
                downloadTask.setTag(bookResourceData)
            }
        }
        taskBuilder.setListener(object : DownloadContextListener {
            override fun taskEnd(
                context: DownloadContext,
                task: DownloadTask,
                cause: EndCause,
                realCause: Exception?,
                remainCount: Int
            ) {
                Log.i(Constant.LOG_STUDY + Constant.LOG_BOOK, "taskEnd cause=${cause} url=${task.url} remainCount=${remainCount}")
                val bookResourceData = task.tag
                // Completion is judged by StatusUtil, not by cause, and it is checked before the
                // ERROR branch.
                val isCompleted = StatusUtil.isCompleted(task)
                if (isCompleted && (bookResourceData is BookResourceData)) {
                    bookResourceData.zipPath = task.file?.absolutePath
                    downloadedBookList.add(bookResourceData)
                } else if (cause == EndCause.ERROR && (bookResourceData is BookResourceData)) {
                    // Failed entries get zipPath too, which may be null or point at an incomplete
                    // file.
                    bookResourceData.zipPath = task.file?.absolutePath
                    errorBookList.add(bookResourceData)
                }
            }

            override fun queueEnd(context: DownloadContext) {
                Log.i(Constant.LOG_STUDY + Constant.LOG_BOOK, "queueEnd")
                // With no callback, the collected lists are dropped.
                callback?.invoke(downloadedBookList, errorBookList)
            }
        })
        val downloadContext = taskBuilder.build()
        // null passes no per-task listener, so the context listener set above is the only one told
        // when tasks end.
        downloadContext.startOnSerial(null)
    }



}
