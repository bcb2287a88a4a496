/*
 * Shows a book picker grouped under title rows. Each BookItem row shows the name, word count,
 * cover image and learned count. isSelected shows the chosen marker and hides the learned count,
 * and isLearned shows the learned badge. convert routes each item by its type to the matching bind
 * method, and the layout follows the same type.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.SelectBookListData
import com.garrevik.framework.imageloader.ImageOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoaders

class SelectBookListAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    init {
        addItemType(TYPE_TITLE, R.layout.item_select_book_group)
        addItemType(TYPE_BOOK, R.layout.item_select_book_item)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TYPE_TITLE -> bindTitleItem(holder, item as TitleItem)
            TYPE_BOOK -> bindBookItem(holder, item as BookItem)
        }
    }

    private fun bindBookItem(holder: BaseViewHolder, item: BookItem) {
        // The context used for string resources is taken from the row's own view.
        val context: Context = holder.convertView.getContext()
        val bookNameTextView = holder.getView<TextView>(R.id.bookNameTextView)
        bookNameTextView.setText(item.book.name)
        val bookInfoTextView = holder.getView<TextView>(R.id.bookInfoTextView)
        // String.format fills the resource's placeholder with the book's wordCount.
        val infoText =
            String.format(context.getString(R.string.myBookSelectBookItemWordsStatusText), item.book.wordCount)
        bookInfoTextView.setText(infoText)
        val bookImageView = holder.getView<RoundedImageView>(R.id.bookImageView)
        // Loads the cover image into the rounded view using the default image options.
        ImageLoaders.getLoader().loadImage(bookImageView, item.book.cover, ImageOptions.defaultOptions())
        // setVisible switches between VISIBLE and INVISIBLE, so hidden views keep their space and
        // the row height stays the same.
        holder.setVisible(R.id.chooseGroup, item.isSelected)
        holder.setVisible(R.id.learnedImageView, item.isLearned)
        holder.setText(
            R.id.learnedCountTextView,
            context.getString(R.string.learnedPeopleCount, item.book.learnedCount)
        )
        // The learned count is shown only when the chosen marker is not, so selecting a book swaps
        // one for the other.
        holder.setVisible(R.id.learnedCountTextView, !item.isSelected)
    }

    private fun bindTitleItem(holder: BaseViewHolder, item: TitleItem) {
        val titleNameTextView = holder.getView<TextView>(R.id.titleNameTextView)
        titleNameTextView.setText(item.titleName)
    }

    class TitleItem(val titleName: String) :
        MultiItemEntity {
        override fun getItemType(): Int {
            return TYPE_TITLE
        }

    }

    /**
     * isSelected is a var so the selection can change and the row be rebound; bookId is kept
     * alongside the book.
     */
    class BookItem(
        val book: SelectBookListData.SelectBook, val bookId: String, val isLearned: Boolean = false,
        var isSelected: Boolean = false
    ) : MultiItemEntity {
        override fun getItemType(): Int {
            return TYPE_BOOK
        }

    }

    /**
     * TYPE_BOOK is public and TYPE_TITLE private; the two must stay distinct for routing to work.
     */
    companion object {
        private var TYPE_TITLE: Int = 1
        var TYPE_BOOK: Int = 2

    }
}
