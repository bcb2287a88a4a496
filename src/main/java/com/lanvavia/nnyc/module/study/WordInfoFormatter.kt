/*
 * Turns a word's key-value entries into display text, based on the fragment's word type. BOOK
 * words use only the first entry, and SYNTHESIS words use every entry. Each entry is formatted by
 * WordHelper.getParaphraseAndProperty.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.helper.WordHelper

internal class WordInfoFormatter(private val holder: WordDetailFragment.WordFundamentalDataHolder) :
    Function1<List<KeyValue?>?, String?> {
    override operator fun invoke(keyValues: List<KeyValue?>?): String? {
        if (holder.fragment.wordDetailProvider?.getWordType() == WordType.BOOK) {
            // A null or empty list passes null on to the helper.
            val keyValue = keyValues?.firstOrNull()
            return WordHelper.getParaphraseAndProperty(keyValue)
        } else if (holder.fragment.wordDetailProvider?.getWordType() == WordType.SYNTHESIS) {
            var keyResult = ""
            // Each formatted entry is followed by a newline. For example, entries A and B give A,
            // newline, B, newline, with a trailing break. A null list yields an empty string.
            keyValues?.forEach { keyValue ->
                keyResult = "$keyResult${WordHelper.getParaphraseAndProperty(keyValue)}\n"
            }
            return keyResult
        }
        // Any other word type, or a missing provider, yields an empty string.
        return ""
    }
}
