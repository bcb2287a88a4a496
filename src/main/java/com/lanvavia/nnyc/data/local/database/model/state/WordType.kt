package com.lanvavia.nnyc.data.local.database.model.state

/**
 * Kind of a word in a study task (StudyWordModel.wordType, the server's "word_type"): a new word
 * or a word due for review.
 */
enum class WordType(val type: Int) {
    NEW_WORD(1),
    REVIEW_WORD(2),
}
