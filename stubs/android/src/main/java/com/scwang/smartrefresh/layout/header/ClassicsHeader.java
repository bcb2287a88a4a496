// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader): the plain text header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsStateView;

public class ClassicsHeader extends ClassicsStateView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        // Unlike the library's header, this stub never changes this title.
        super(context, "下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        applyPrimaryColors(colors);
    }
}
