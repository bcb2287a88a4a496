// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): what headers, footers and listeners see of the layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {
    /** Sets the theme colours from colour resources: the first is the background, the second the text. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refresh in progress, if any. */
    RefreshLayout finishRefresh();

    /** Ends the load-more in progress, if any, and hides the footer again. */
    RefreshLayout finishLoadMore();
}
