package com.lanvavia.nnyc.data.local.database.entity

/**
 * The book the user is learning.
 */
class UserBookEntity {
    var userId: String? = null
    var bookId: String? = null
}
