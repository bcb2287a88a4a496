/*
 * Binds a flat list of mixed punch-calendar rows into three layouts: title rows, word rows and a
 * per-book header row, chosen by each item's view type. convert dispatches on that type and casts
 * the item, so a PunchTitle must carry the title type and a PunchBody one of the two body types.
 * Title rows that have sub-items call the library's expand or collapse at their current adapter
 * position to show or hide the child rows beneath them, and update their own arrow. Word rows open
 * the word detail screen on click.
 */
package com.lanvavia.nnyc.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.module.punchcalendar.PunchBody
import com.lanvavia.nnyc.module.punchcalendar.PunchTitle
import com.lanvavia.nnyc.router.RouterHelper

class PunchWordListAdapter(data:List<MultiItemEntity>?)
    :BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data){

    /**
     * View-type keys; each must match the itemType reported by the entities in the data list.
     */
    companion object {
        const val PUNCH_TITLE = 1
        const val PUNCH_BODY = 2
        const val PUNCH_BODY_HEAD = 3
    }

    /**
     * Registers a layout for each view type; an item whose type is not registered here has no
     * layout to inflate.
     */
    init {
        addItemType(PUNCH_TITLE,R.layout.item_punch_title)
        addItemType(PUNCH_BODY,R.layout.item_punch_body)
        addItemType(PUNCH_BODY_HEAD,R.layout.item_punch_body_head)
    }

    /**
     * A mismatched cast throws ClassCastException, and a type outside the three keys leaves the
     * recycled row unbound.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when(holder.itemViewType){
            PUNCH_TITLE ->{
                covertTitle(holder,item as PunchTitle)
            }
            PUNCH_BODY ->{
                covertBody(holder,item as PunchBody)
            }
            PUNCH_BODY_HEAD ->{
                covertBodyHead(holder,item as PunchBody)
            }
        }
    }

    /**
     * Header row for a group of words: the book name and word count, both taken from the same
     * PunchBody class that word rows use.
     */
    private fun covertBodyHead(holder: BaseViewHolder,body:PunchBody) {
        val punchBodyHeadBookNameTextView = holder.getView<TextView>(R.id.punchBodyHeadBookNameTextView)
        val punchBodyHeadWordSizeTextView = holder.getView<TextView>(R.id.punchBodyHeadWordSizeTextView)
        punchBodyHeadBookNameTextView.text = body.getBookName()
        punchBodyHeadWordSizeTextView.text = body.getWordSize()
    }

    private fun covertBody(holder: BaseViewHolder,body:PunchBody) {
        val punchBodyWordTextView = holder.getView<TextView>(R.id.punchBodyWordTextView)
        val punchBodyMeaningTextView = holder.getView<TextView>(R.id.punchBodyMeaningTextView)

        punchBodyWordTextView.text = body.getWord()?.word
        // WordHelper builds the meaning text from the whole word object, which may be null here.
        punchBodyMeaningTextView.text = WordHelper.getParaphraseAndProperty(body.getWord())

        // The word id may be null and is passed on unchanged, always paired with the book word
        // type.
        holder.itemView.setOnClickListener {
            RouterHelper.goWordDetail(body.getWord()?.wordId,WordType.BOOK)
        }
    }

    private fun covertTitle(holder: BaseViewHolder, item: PunchTitle) {
        val punchTitleIconImageView = holder.getView<ImageView>(R.id.punchTitleIconImageView)
        val punchTitleHeadTextView = holder.getView<TextView>(R.id.punchTitleHeadTextView)
        val punchTitleSizeTextView= holder.getView<TextView>(R.id.punchTitleSizeTextView)
        val punchTitleArrowImageVIew = holder.getView<ImageView>(R.id.punchTitleArrowImageVIew)
        // iconVisible controls the arrow's visibility, not the icon image.
        if (item.iconVisible){
            punchTitleArrowImageVIew.visibility = View.VISIBLE
        }else{
            punchTitleArrowImageVIew.visibility = View.GONE
        }
        punchTitleIconImageView.setImageResource(item.iconId)
        // title is a string resource id, resolved through the adapter's context.
        punchTitleHeadTextView.text = mContext.getString(item.title)
        punchTitleSizeTextView.text = item.desc
        if (item.isExpanded){
            punchTitleArrowImageVIew.setImageResource(R.drawable.icon_brown_arrow_up)
        }else{
            punchTitleArrowImageVIew.setImageResource(R.drawable.icon_brown_arrow_down)
        }
        // Only a title with at least one sub-item is clickable; null or empty sub-items disable
        // the row.
        if (item.getSubItems() != null && item.getSubItems().size != 0) {
            holder.itemView.isEnabled = true
            holder.itemView.setOnClickListener {
                // Read at click time, because expanding earlier titles shifts this row's position.
                val pos = holder.adapterPosition
                if (item.isExpanded) {
                    // The arrow image is swapped here to match the new state; false is the
                    // animation flag, so the change is not animated.
                    collapse(pos,false)
                    punchTitleArrowImageVIew.setImageResource(R.drawable.icon_brown_arrow_down)
                } else {
                    expand(pos,false)
                    punchTitleArrowImageVIew.setImageResource(R.drawable.icon_brown_arrow_up)
                }
            }
        } else {
            holder.itemView.isEnabled = false
        }


    }
}
