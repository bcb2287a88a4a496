/*
 * Shows header views first, then MultiItemEntity rows whose own item type picks the layout: title,
 * example or other content. Headers get negative view types counting down from -1000, and each
 * header's view is wrapped in a FrameLayout when its holder is created. Binding writes the row's
 * name. Where the layout has an audio button, the button is shown only when the row has a url, and
 * a click plays base url plus that url through the player while the button animates. setItems does
 * not notify, so the caller must refresh the list afterwards.
 */
package com.lanvavia.nnyc.adapter

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.WordDynamicInfoData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.study.WordDynamicInfoActivity
import com.lanvavia.nnyc.modulemanager.ModuleConstants
import com.lanvavia.nnyc.utils.AudioController

/**
 * The rows of the word dynamic info page: header views (the word's head), then a title row per
 * frame and its content rows. Example rows play their audio through the page's
 * [WordDynamicInfoActivity.AudioAutoPlayController].
 */
class WordDynamicInfoAdapter(private val player: WordDynamicInfoActivity.AudioAutoPlayController) :
    RecyclerView.Adapter<WordDynamicInfoAdapter.Holder>() {

    /** A frame title row. */
    class TitleItem(val data: WordDynamicInfoData) : MultiItemEntity {
        /**
         * onCreateViewHolder compares view types with this same value to choose the title layout.
         */
        override fun getItemType(): Int = ModuleConstants.getTitleType()
    }

    /** A content row of a frame; [type] is the content type (example rows have audio). */
    class DynamicItem(val data: WordDynamicInfoData, private val type: Int) : MultiItemEntity {
        override fun getItemType(): Int = type
    }

    /** Animates the example button while its audio plays, back on the first frame afterwards. */
    open class AudioCallback(private val drawable: AnimationDrawable?) : AudioController.AnimationCallback() {
        override fun startAnimation() {
            drawable?.start()
        }

        override fun stopAnimation() {
            drawable?.selectDrawable(0)
            drawable?.stop()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val headers = mutableListOf<View>()
    private val items = mutableListOf<MultiItemEntity>()

    fun addHeader(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun getHeaderCount(): Int = headers.size

    /**
     * Unlike addHeader, this does not call notifyDataSetChanged. The new rows appear only after
     * the caller notifies the adapter.
     */
    fun setItems(list: List<MultiItemEntity>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount(): Int = headers.size + items.size

    /**
     * Example: with 2 headers, position 0 gives -1000, position 1 gives -1001, and position 2
     * gives the type of items[0].
     */
    override fun getItemViewType(position: Int): Int =
        if (position < headers.size) HEADER_TYPE_BASE - position else items[position - headers.size].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Any type at or below -1000 counts as a header, so content item types must stay above it.
        // The header index is recovered from the type, so -1001 maps to headers[1].
        if (viewType <= HEADER_TYPE_BASE) {
            val header = headers[HEADER_TYPE_BASE - viewType]
            (header.parent as? ViewGroup)?.removeView(header)
            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frame.addView(header, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return Holder(frame)
        }
        val layout = when (viewType) {
            ModuleConstants.getTitleType() -> R.layout.item_word_dynamic_title
            ModuleConstants.getExampleType() -> R.layout.item_word_dynamic_example
            else -> R.layout.item_word_dynamic_content
        }
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Header holders already contain their view, so there is nothing to bind.
        if (position < headers.size) return
        val item = items[position - headers.size]
        val data = when (item) {
            is TitleItem -> item.data
            is DynamicItem -> item.data
            else -> return
        }
        // The ?. skips layouts that have no such text view.
        holder.itemView.findViewById<TextView>(R.id.dynamicItemTextView)?.text = data.name
        // Only layouts that have the audio button continue past this line.
        val button = holder.itemView.findViewById<View>(R.id.spearExampleDescribeButton) ?: return
        val url = data.url
        button.visibility = if (url.isNullOrBlank()) View.GONE else View.VISIBLE
        button.setOnClickListener {
            // Each click makes a new AnimationDrawable, sets it as the button background and hands
            // it to AudioCallback, which starts and stops it with the audio.
            val drawable = it.resources.getDrawable(R.drawable.animation_audio) as AnimationDrawable
            it.background = drawable
            // When no config is loaded, the base url is empty and the row's url is played
            // unchanged.
            val baseUrl = ConfigManager.getInstance().getConfigData()?.config?.baseUrl ?: ""
            player.playAudio(baseUrl + (url ?: ""), AudioCallback(drawable))
        }
    }

    companion object {
        /** Header rows get view types from here downwards, one per header. */
        private const val HEADER_TYPE_BASE = -1000
    }
}
