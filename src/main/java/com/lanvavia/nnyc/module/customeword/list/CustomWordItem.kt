package com.lanvavia.nnyc.module.customeword.list

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData

/**
 * One word of a book on the custom word list screen: its directory entry, the book it comes from
 * (dynamicId, which opens the word's dynamic info page; 0 opens nothing), how many of the user's
 * lists already hold it (count) and whether it is picked for the new list.
 */
class CustomWordItem(
    val directory: WordsDirectoryData,
    val dynamicId: Int,
    var count: Int = 0
) : MultiItemEntity {

    var isSelected: Boolean = false

    val wordId: String?
        get() = directory.wordId

    val word: String?
        get() = directory.word

    val property: String?
        get() = directory.wordProperty

    val meaning: String?
        get() = directory.paraphrase

    override fun getItemType(): Int = ITEM_TYPE

    companion object {
        /** Row type in the expandable list, after the unit title rows (CustomWordListViewModel.TitleItem). */
        const val ITEM_TYPE = 2
    }
}
