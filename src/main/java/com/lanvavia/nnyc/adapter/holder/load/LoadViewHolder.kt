/*
 * View holder that inflates a loading layout, R.layout.layout_loading unless another id is given.
 */
package com.lanvavia.nnyc.adapter.holder.load

import android.support.annotation.LayoutRes
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.LoadViewData
import com.renrilin.widget.RecyclerViewHolder

/**
 * 加载
 */
class LoadViewHolder(viewGroup: ViewGroup, @LayoutRes layoutId: Int = R.layout.layout_loading)
    : RecyclerViewHolder<LoadViewData>(viewGroup, layoutId) {

    /**
     * Binds nothing, so any LoadViewData passed in is ignored.
     */
    override fun onBind(emptyData: LoadViewData?) {

    }
}
