/*
 * Applies an EmptyViewData to the empty-state layout, showing, hiding and restyling its title,
 * image, background and action view, then adjusting constraints and the item's size. Fields that
 * are null or out of range are skipped, so values left by an earlier bind on a recycled holder
 * stay in place. applyToConstraintLayout separately pins the item view to the edges of a parent
 * ConstraintLayout, using the fixed id set in init.
 */
package com.lanvavia.nnyc.adapter.holder.empty

import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.renrilin.widget.RecyclerViewHolder

class EmptyViewHolder(
    group: ViewGroup?,
    @LayoutRes
    layoutRes: Int = R.layout.layout_empty,
    private val actionListener: (() -> Unit)? = null
) : RecyclerViewHolder<EmptyViewData>(group, layoutRes) {

    init {
        // Gives the root a known id so that ConstraintSet.connect in applyToConstraintLayout can
        // refer to it.
        itemView.id = R.id.emptyContainer
    }

    override fun onBind(emptyData: EmptyViewData?) {
        // A null item leaves every view as it was.
        if (emptyData == null) return

        // Null becomes 0, which hides the title; the text color below is still applied.
        val titleStringRes = emptyData.emptyTitleStringRes ?: 0
        val titleSize = emptyData.titleTextSize ?: 0
        val color = getColorValue(emptyData.titleTextColor ?: R.color.gray_888888)
        val textViewTitle = itemView.findViewById<TextView>(R.id.textTitle)

        textViewTitle.visibility =
            if (titleStringRes > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }


        if (titleStringRes > 0) {
            itemView.findViewById<TextView>(R.id.textTitle)
                .setText(titleStringRes)
        }

        // textSize is in sp, so titleTextSize 14 sets 14sp, while 0 or null keeps the current
        // size.
        if (titleSize > 0) {
            itemView.findViewById<TextView>(R.id.textTitle).textSize = titleSize.toFloat()
        }

        itemView.findViewById<TextView>(R.id.textTitle).setTextColor(color)

        val imageDrawableRes = emptyData.drawableRes ?: 0
        itemView.findViewById<ImageView>(R.id.imageEmpty).visibility =
            if (imageDrawableRes > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // This runs even when the resource is 0, after the image has already been hidden.
        itemView.findViewById<ImageView>(R.id.imageEmpty)
            .setImageResource(imageDrawableRes)

        // A null background becomes 0, which setBackgroundResource treats as removing the
        // background.
        val backgroundRes = emptyData.backgroundRes ?: 0
        itemView.setBackgroundResource(backgroundRes)

        val titleTopDrawableRes = emptyData.titleTopConstraint ?: 0
        val layoutParams =
            itemView.findViewById<TextView>(R.id.textTitle)
                .layoutParams as ConstraintLayout.LayoutParams
        // Switches between aligning the title's top with the image's top and placing the title
        // below the image; unsetting the other attribute keeps the two from conflicting.
        if (titleTopDrawableRes > 0) {
            layoutParams.topToTop = R.id.imageEmpty
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        } else {
            layoutParams.topToBottom = R.id.imageEmpty
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        }

        val actionText = emptyData.actionText

        // A null or blank action text leaves the action view's visibility and listener unchanged.
        if (!actionText.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.textViewAction).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.textViewAction).text =
                actionText

            itemView.findViewById<TextView>(R.id.textViewAction)
                .setOnClickListener {
                    actionListener?.invoke()
                }
        }

        val verticalBias = emptyData.imageVerticalBias
        // Only a bias within 0..1 is applied; a value such as 1.5 or -0.2 is ignored.
        if (verticalBias != null && verticalBias >= 0 && verticalBias <= 1) {
            (itemView.findViewById<ImageView>(R.id.imageEmpty).layoutParams as ConstraintLayout.LayoutParams)
                .verticalBias = verticalBias
        }

        val marinTopValue = emptyData.titleMarinTop
        if (marinTopValue != null) {
            (itemView.findViewById<TextView>(R.id.textTitle).layoutParams as ConstraintLayout.LayoutParams)
                .topMargin = marinTopValue
        }

        // height and width are written straight into the item's layout params, in pixels.
        emptyData.height?.let {
            itemView.layoutParams.height = it
        }

        emptyData.width?.let {
            itemView.layoutParams.width = it
        }
    }

    fun applyToConstraintLayout(
        layout: ConstraintLayout,
        startMargin: Int? = 0,
        endMargin: Int? = 0,
        topMargin: Int? = 0,
        bottomMargin: Int? = 0
    ) {
        // Copies the layout's current constraints, connects each requested side of the item view
        // to the parent, then applies the set back to the layout.
        ConstraintSet().apply {
            clone(layout)
            // A null margin counts as 0; a negative margin skips that side, so startMargin = -1
            // leaves the start constraint unchanged.
            if ((startMargin ?: 0) >= 0) {
                connect(
                    itemView.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    startMargin ?: 0
                )
            }

            if ((endMargin ?: 0) >= 0) {
                connect(
                    itemView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    endMargin ?: 0
                )
            }

            if ((topMargin ?: 0) >= 0) {
                connect(
                    itemView.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    topMargin ?: 0
                )
            }

            if ((bottomMargin ?: 0) >= 0) {
                connect(
                    itemView.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    bottomMargin ?: 0
                )
            }
            applyTo(layout)
        }
    }
}
