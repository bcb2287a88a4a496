// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState): the refresh states a layout passes through, with their flags.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false),
    PullDownToRefresh(false, false),
    ReleaseToRefresh(false, false),
    Refreshing(true, false),
    RefreshFinish(false, true);

    /** True while the header is open and refreshing. */
    public final boolean isOpening;
    /** True while the header closes after a refresh. */
    public final boolean isFinishing;

    RefreshState(boolean opening, boolean finishing) {
        isOpening = opening;
        isFinishing = finishing;
    }
}
