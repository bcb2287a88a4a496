package com.renrilin.widget;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A holder that binds one item of type T. {@link RecyclerAdapter} calls {@link #onBind} with the
 * item at the holder's position.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates layoutId into parent's context without attaching it.
     */
    public RecyclerViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void onBind(T data);

    public <V extends View> V findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
