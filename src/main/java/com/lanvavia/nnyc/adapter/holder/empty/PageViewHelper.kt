/*
 * Overlays full-size empty-state and loading views on a container, which is the activity's content
 * view when built from an activity. Each show call goes through showMaskView, which detaches the
 * holder's item view, adds it back as the last child so it draws over earlier siblings, and binds
 * the data. Hide calls only detach the view. The empty holder is built once and reused.
 */
package com.lanvavia.nnyc.adapter.holder.empty

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import com.lanvavia.nnyc.adapter.holder.load.LoadViewHolder
import com.renrilin.widget.RecyclerViewHolder

class PageViewHelper {
    private val containerView: ViewGroup

    constructor(activity: Activity) {
        // android.R.id.content is the frame holding the activity's own layout, so the overlays
        // cover the whole page.
        this.containerView = activity.findViewById(android.R.id.content)
    }

    constructor(containerView: ViewGroup) {
        this.containerView = containerView
    }

    private var loadViewHolder: LoadViewHolder? = null
    private var emptyViewHolder: EmptyViewHolder? = null
    val layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    fun showEmptyView(data: EmptyViewData?): EmptyViewHolder {
        if (emptyViewHolder == null) {
            emptyViewHolder = EmptyViewHolder(containerView)
        }
        showMaskView(emptyViewHolder, data)

        return emptyViewHolder!!
    }

    fun hideEmptyView() {
        emptyViewHolder?.apply {
            hideMaskView(this)
        }
    }

    fun showLoadView(data: LoadViewData?): LoadViewHolder {
        // Unlike the empty view, a new holder is built on each call; any earlier one is removed
        // first.
        hideMaskView(loadViewHolder)
        loadViewHolder = LoadViewHolder(containerView)
        showMaskView(loadViewHolder, data)
        return loadViewHolder!!
    }

    fun hideLoadView() {
        hideMaskView(loadViewHolder)
    }

    fun <T : Any> showMaskView(holder: RecyclerViewHolder<T>?, data: T?) {
        holder?.apply {
            (itemView)?.apply {
                // Removing first stops addView from failing when the view already has this parent,
                // and moves the view to the top; the view's own layout params are reused.
                containerView.removeView(this)
                containerView.addView(this, this.layoutParams)
                onBind(data)
            }
        }
    }

    fun hideMaskView(holder: RecyclerViewHolder<*>?) {
        holder?.apply {
            (itemView)?.apply {
                containerView.removeView(this)
            }
        }
    }

    /**
     * Builds and binds a new holder's view that is not attached, stored or hidden by this helper.
     */
    fun getEmptyView(data: EmptyViewData?): View {
        return EmptyViewHolder(containerView).apply {
            onBind(data)
        }.itemView
    }
}
