package com.lanvavia.nnyc.module.wordsbook

import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData

/**
 * What the word book lists ask of their host (WordsBookActivity): open a word's detail, or cancel
 * its collection. The list adapters use their own names for the same requests; those forward to
 * the host's ones.
 */
interface CallToOpenWordsDesCallBack {

    /** Opens the word's dynamic info page for the given book. */
    fun openDynamicInfo(bookId: String, data: WordsDirectoryData)

    fun onDirectorySelected(data: WordsDirectoryData)

    /** Cancels the collection of the word in the given book. */
    fun cancelCollect(bookId: String, data: WordsDirectoryData)

    /** Cancels the collection of the word in its own book. */
    fun cancelCollect(data: WordsDirectoryData)

    /** NoteWordRecyclerAdapter: a row was tapped. */
    fun openDescriptionDetail(bookId: String, data: WordsDirectoryData) = openDynamicInfo(bookId, data)

    /** WordsRecyclerAdapter: a row was deleted. */
    fun deleteWord(data: WordsDirectoryData) = cancelCollect(data)

    /** WordsRecyclerAdapter: a row was tapped. */
    fun openWordDetails(data: WordsDirectoryData) = onDirectorySelected(data)
}
