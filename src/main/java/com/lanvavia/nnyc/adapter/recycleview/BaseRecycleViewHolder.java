/*
 * Base for the holders BaseRecycleViewAdapter creates: it keeps the Context passed in and a
 * position field, which the adapter sets to the row's data index right after calling the
 * subclass's bindData with that row's non-null item.
 */
package com.lanvavia.nnyc.adapter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 当前的下标
     */
    private int position;

    public Context getContext() {
        return context;
    }


    /**
     * 设置位置
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param itemView 布局
     * @param context  上下文
     */
    public BaseRecycleViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * 绑定数据
     * @param t 数据
     */
    public abstract void bindData(T t);

}
