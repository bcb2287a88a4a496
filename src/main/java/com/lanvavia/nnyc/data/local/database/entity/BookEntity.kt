package com.lanvavia.nnyc.data.local.database.entity

/**
 * A word of one book kept on this device for the user, as the book's word lists read it
 * (for example the words collected from the book).
 */
class BookEntity {
    var userId: String? = null
    var bookId: String? = null
    var unitId: String? = null
    var wordId: String? = null
    var word: String? = null
    var status: String? = null
}
