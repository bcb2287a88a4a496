/*
 * Base holder for data rows: the adapter calls bindData with the row's item, then setPosition with
 * its index in the data list.
 */
package com.lanvavia.nnyc.base.adapter.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }


    public abstract void bindData(T item);
}
