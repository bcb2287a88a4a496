package com.lanvavia.nnyc.widget

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

/**
 * The item animator of the word book lists. A bounce started with [startBounce] lasts until the
 * next row removal has finished animating; its listener is then told once.
 */
class BounceItemAnimator : DefaultItemAnimator() {

    interface BounceAnimationListener {
        fun onBounceEnd()
    }

    private var listener: BounceAnimationListener? = null

    fun startBounce(listener: BounceAnimationListener) {
        this.listener = listener
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder?) {
        super.onRemoveFinished(item)
        val pending = listener
        listener = null
        pending?.onBounceEnd()
    }
}
