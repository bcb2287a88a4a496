/*
 * Fetches a book's resource list from the study API and, when the first resource's hash differs
 * from the hash stored for the current user's book, downloads the resource zips, unzips each one,
 * imports it into the database through WordHelper, then deletes the zip and its unzipped folder.
 * Control runs from requestDownloadBookListAndSave through startDownload and BookDownloadManager
 * into unzipListFileSaveData. Network and unzip work run in GlobalScope coroutines, while toasts
 * and the final callbacks are switched to the main thread.
 */
package com.lanvavia.nnyc.helper

import android.util.Log
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.manager.BookDownloadManager
import com.lanvavia.nnyc.manager.UserInfoManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.util.FileUtils
import com.renrilin.util.ZipUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BookHelper {

    fun requestDownloadBookListAndSave(bookId: Long?, callback: ((success:Boolean) -> Unit)? = null) {
        // A null id returns at once without invoking the callback.
        bookId?:return
        GlobalScope.launch() {
            val apiRequest = StudyApi.studyBookList(bookId)
            val bookResourceList = ApiExecutor.execute<DataResult<List<BookResourceData>>>(
                apiRequest,
                object : JsonToken<DataResult<List<BookResourceData>>>() {}.type
            )
            // Treated as a failure when the request fails or the first resource has a null or
            // blank hash. In that case the callback gets false on the main thread.
            if (!bookResourceList.isSuccess() || bookResourceList.data?.firstOrNull()?.bookHash.isNullOrBlank()) {
                withContext(Dispatchers.Main) {
                    val toast = Toast.makeText(appContext, "请求词书失败", Toast.LENGTH_LONG)
                    toast.show()
                    VdsAgent.showToast(toast)
                    callback?.invoke(false)
                }
                return@launch
            }
            val userBooks = NnycDatabase.getUserDatabase()?.booksDao()?.getUserBooksById(UserInfoManager.getUserId(), bookId)
            withContext(Dispatchers.Main) {
                // With no stored user book, userBooks is null, and null never equals the non-blank
                // hash checked above, so a download starts. The data!! below relies on that same
                // check having found a first element.
                if (userBooks?.hash != bookResourceList.data?.firstOrNull()?.bookHash) {
                    downloadBookListAndSave(bookResourceList.data!!) { successTaskList, errorTaskList ->
                        if(!errorTaskList.isNullOrEmpty()) {
                            val toast = Toast.makeText(appContext, "下载词书失败", Toast.LENGTH_LONG)
                            toast.show()
                            VdsAgent.showToast(toast)
                        }
                        // Success means errorTaskList is null or empty, so a partial download
                        // reports false.
                        callback?.invoke(errorTaskList.isNullOrEmpty())
                    }
                }else{
                    //词书Hash相同不用更新
                    callback?.invoke(true)
                }
            }

        }
    }

    fun downloadBookListAndSave(bookList: List<BookResourceData>,isForceDownload:Boolean = false, callback: ((successTaskList: List<BookResourceData>, errorTaskList:List<BookResourceData>?) -> Unit)? = null) {
        startDownload(bookList,isForceDownload, callback)
    }

    private fun startDownload(downloadBookList: List<BookResourceData>,
                              isForceDownload: Boolean = false,
                              callback: ((successTaskList: List<BookResourceData>, errorTaskList:List<BookResourceData>?) -> Unit)?) {
        // 准备下载数据
        val existsBooks = mutableListOf<BookResourceData>()
        val realDownloadBooks = mutableListOf<BookResourceData>()
        // Books whose zip file already exists are reused instead of downloaded, unless
        // isForceDownload is set.
        for (book in downloadBookList) {
            val zipPath = book.zipPath ?: ""
            val file = File(zipPath)
            if (!isForceDownload && file.exists()) {
                existsBooks.add(book)
            } else {
                realDownloadBooks.add(book)
            }
        }

        // If nothing needs downloading, only the existing zips are imported, and the callback gets
        // null for the error list.
        if (realDownloadBooks.isEmpty()) {
            unzipListFileSaveData(existsBooks) {
                callback?.invoke(it, null)
            }
            return
        }
        BookDownloadManager().startDownloadTask(realDownloadBooks, DiskStorageManager.getResourcesPath() + "books/") { successTaskList, errorTaskList ->
            Log.i(Constant.LOG_STUDY + Constant.LOG_BOOK, "successTaskList=" + successTaskList + " ")
            // Downloaded books are merged with the existing ones so that a single unzip pass
            // imports both, while the download errors pass straight through to the callback.
            existsBooks.addAll(successTaskList)
            unzipListFileSaveData(existsBooks) {
                callback?.invoke(it, errorTaskList)
            }
        }
    }

    private fun unzipListFileSaveData(zipPathList: List<BookResourceData>,
                                      callback: ((successTaskList: List<BookResourceData>) -> Unit)?) {
        // An empty list invokes the callback synchronously on the caller's thread, with no
        // coroutine.
        if (zipPathList.isEmpty()) {
            callback?.invoke(zipPathList)
            return
        }
        GlobalScope.launch {
            for (book in zipPathList) {
                unzipFileSaveData(book)
            }
            withContext(Dispatchers.Main) {
                // The whole input list is reported as successful, whatever happened to each
                // import.
                callback?.invoke(zipPathList)
            }
        }
    }

    private fun unzipFileSaveData(item: BookResourceData) {
        // Without a zip path or unzip path the book is skipped, yet it is still reported as
        // successful.
        val zipPath = item.zipPath ?: return
        val unZipPath = item.unZipPath() ?: return
        val zipFile = File(zipPath)
        // If the zip is missing, the import still reads whatever is already at unZipPath.
        if (zipFile.exists()) {
            ZipUtils.unZip(zipPath, unZipPath)
        }
        WordHelper.readFileSaveBookToDatabase(item)
        // Once the zip is deleted, a later call finds no existing file and downloads the book
        // again.
        FileUtils.delete(zipPath)
        FileUtils.delete(unZipPath)
    }
}
