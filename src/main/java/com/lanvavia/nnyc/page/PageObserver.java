/*
 * Callback that receives updated data of type T together with its paging state.
 */
package com.lanvavia.nnyc.page;

public interface PageObserver<T> {
    void onDataChanged(T d, PagingInfo pagingInfo);
}
