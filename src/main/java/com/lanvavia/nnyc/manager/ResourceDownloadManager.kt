/*
 * Keeps an in-memory queue of resource rows that the logged-in user still has to download, filled
 * from the user database and emptied as downloads finish. startDownload loads that user's rows on
 * a background coroutine, merges them into downloadResourceList, then notifies the listener on the
 * main thread. Each download task carries its row as a tag under KEY_DATA, so state changes can
 * write the row's status back and completion can remove it.
 */
package com.lanvavia.nnyc.manager

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.ResourceModel
import com.lanvavia.nnyc.data.local.database.model.dao.ResourceState
import com.liulishuo.filedownloader.BaseDownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ResourceDownloadManager {
    var resourceDownloadListener: ResourceDownloadListener? = null
    /**
     * Tag key under which each task stores its ResourceModel; getResourceData reads with the same
     * key, so both must match.
     */
    var KEY_DATA = 999
    var downloadResourceList: MutableList<ResourceModel> = mutableListOf()

    /**
     * The listener is replaced even when no user is logged in, though then nothing is loaded or
     * started.
     */
    fun startDownload(listener: ResourceDownloadListener? = null) {
        resourceDownloadListener = listener
        UserInfoManager.loginResult?.userId?.run {
            GlobalScope.launch {
                NnycDatabase.userDatabase?.resourceDao()?.queryResources(userId = this@run).apply {
                    resourceDownload(this)
                    // start() is still called when the query returns null or an empty list.
                    withContext(Dispatchers.Main) {
                        resourceDownloadListener?.start()
                    }
                }
            }
        }
    }

    private fun resourceDownload(resourceData: List<ResourceModel>?) {
        if (resourceData.orEmpty().isNullOrEmpty().not()) {
            // Appends to the existing list. Earlier entries are kept, and rows already in the
            // list are not added again.
            synchronized(this) {
                downloadResourceList.addAll(
                    (resourceData as List<ResourceModel>).filterNot { it in downloadResourceList }
                )
            }
        }
    }

    private fun downloadCompleted(data: ResourceModel?) {
        data?.run {
            // The row leaves the list at once, while the database delete runs later on a
            // background coroutine.
            downloadResourceList.remove(this)
            GlobalScope.launch {
                NnycDatabase.userDatabase?.resourceDao()?.deleteResource(this@run)
            }
        }
    }

    private fun updateDownloadState(task: BaseDownloadTask?, state: ResourceState) {
        // A task without a ResourceModel tag yields a null id, so no status update is scheduled.
        task?.run { updateResourcesStatusOnAsync(getResourceData(task)?.id, state) }
    }

    private fun getResourceData(task: BaseDownloadTask?): ResourceModel? {
        return task?.getTag(KEY_DATA).run {  this  as? ResourceModel }
    }

    private fun updateResourcesStatusOnAsync(id: Long?, state: ResourceState) {
        if (null != id) {
            GlobalScope.launch {
                updateResourcesStatus(id, state)
            }
        }
    }

    private fun updateResourcesStatus(id: Long?, state: ResourceState) {
        id?.run {
            NnycDatabase.userDatabase?.resourceDao()?.updateResourcesStatus(
                id = this,
                status = state.value
            )
        }
    }
}
