/*
 * Flips the tapped word row's isExpanded flag and sets the cover image VISIBLE or INVISIBLE to
 * match, so the flag on the item decides what the next bind shows.
 */
package com.lanvavia.nnyc.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class CoverClickListener(
    private val item: NoteWordRecyclerAdapter.WordItem,
    private val holder: BaseViewHolder?
) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        item.isExpanded = !item.isExpanded
        holder?.getView<View>(R.id.itemWordsBookCoverImageView)
            ?.setVisibility(if (item.isExpanded) View.VISIBLE else View.INVISIBLE)
    }
}
