/*
 * Holds one punch-calendar list row. Its constructor type is returned as the adapter item type,
 * and the book name, word count text and word may each be null.
 */
package com.lanvavia.nnyc.module.punchcalendar

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.data.local.database.model.WordModel

class PunchBody(private val type: Int, private val bookName:String?, private val wordSize:String?, private val word:WordModel?) : MultiItemEntity {
    override fun getItemType(): Int = type

    fun getBookName():String? = bookName

    fun getType():Int = type

    fun getWordSize():String? = wordSize

    fun getWord():WordModel? = word
}
