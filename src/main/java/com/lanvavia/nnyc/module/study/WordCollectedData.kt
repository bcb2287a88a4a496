/*
 * Pairs a word model with its nullable collected flag.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.local.database.model.WordModel

data class WordCollectedData(
        val hasCollected: Boolean?,
        val wordModel: WordModel?
)
