/*
 * Inflates the empty-state layout and, on each bind, finds its image, title and action views and
 * passes them to the caller's bindView lambda, which does all the styling; the Unit item is
 * ignored.
 */
package com.lanvavia.nnyc.adapter.holder.empty

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.renrilin.widget.RecyclerViewHolder

class EmptyDataHolder(
    viewGroup: ViewGroup?,
    private val bindView: (ImageView, TextView, TextView) -> Unit
) : RecyclerViewHolder<Unit>(viewGroup, R.layout.layout_empty) {
 
    override fun onBind(item: Unit?) {
        val imageView = itemView.findViewById<ImageView>(R.id.imageEmpty)
        val textView = itemView.findViewById<TextView>(R.id.textTitle)
        val textViewAction = itemView.findViewById<TextView>(R.id.textViewAction)
        bindView.invoke(imageView, textView, textViewAction)
    }
}
