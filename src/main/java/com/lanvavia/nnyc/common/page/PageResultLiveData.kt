/*
 * Bundles a paged list with its boundary-status and load-status LiveData, as returned by the page
 * builders.
 */
package com.lanvavia.nnyc.common.page

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PagedList

class PageResultLiveData<T>(
    var pageLiveData: LiveData<PagedList<T>>,
    var pageStatus: MutableLiveData<ListBoundaryStatus?>,
    var loadStatus: MutableLiveData<LoadStatus?>
)
