package com.lanvavia.nnyc.data.local.database.entity

/**
 * The cached directory entry (the word's JSON, as WordsDirectoryData) of one word.
 */
class WordDirectoryEntity {
    var wordId: String? = null
    var content: String? = null
}
