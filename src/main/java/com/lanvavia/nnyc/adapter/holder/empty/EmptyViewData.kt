/*
 * Holds mutable settings that EmptyViewHolder.onBind applies; a null or non-positive resource
 * hides or clears its view, and null size, bias, margin and dimension fields are skipped.
 */
package com.lanvavia.nnyc.adapter.holder.empty

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.lanvavia.nnyc.R

class EmptyViewData {
    var emptyTitleStringRes: Int? = R.string.emptyText

    var titleTextSize: Int? = null

    var actionText: String? = null

    /**
     * Used only as a flag: any positive value aligns the title's top with the image's top instead
     * of placing the title below the image.
     */
    @DrawableRes
    var titleTopConstraint: Int? = null

    @DrawableRes
    var drawableRes: Int? = R.drawable.image_empty_data

    var imageVerticalBias: Float? = null

    var titleMarinTop: Int? = null

    @DrawableRes
    var backgroundRes: Int? = R.color.white

    var height: Int? = null
    var width: Int? = null

    @ColorRes
    var titleTextColor: Int? = null

    constructor()

    constructor(@StringRes titleStringRes: Int) {
        emptyTitleStringRes = titleStringRes
    }

    constructor(@DrawableRes imageResId: Int, @StringRes titleStringRes: Int) : this(titleStringRes) {
        drawableRes = imageResId
    }
}
