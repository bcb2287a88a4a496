/*
 * Holds a total-size LiveData for book resources and deletes resource directories on a background
 * coroutine.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MediatorLiveData
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.module.usercenter.BookResource
import com.renrilin.util.FileUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ResourceMessageViewModel : BaseViewModel() {
    val resourceTotalSize = MediatorLiveData<String>()

    fun updateResourceSize() {}

    fun deleteAllResource(bookResourceList: List<BookResource>) {
        // GlobalScope ties the deletion to no lifecycle, so it keeps running after the view model
        // is cleared; entries whose file is not a directory are left in place.
        GlobalScope.launch {
            bookResourceList.filter { it.file.isDirectory }
                    .forEach { FileUtils.delete(it.file) }
        }
    }
}
