// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter): the plain text footer with a spinner while loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsStateView;

public class ClassicsFooter extends ClassicsStateView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context, "上拉加载更多");
    }

    /** Sets the spinner's size in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        setSpinnerSize(sizeDp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        applyPrimaryColors(colors);
    }

    @Override
    public void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        titleView.setText(loading ? "正在加载..." : "上拉加载更多");
    }
}
