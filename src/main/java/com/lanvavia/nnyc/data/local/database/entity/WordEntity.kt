package com.lanvavia.nnyc.data.local.database.entity

/**
 * A word the user keeps on this device under a status (learned, wrong, collected; the status is
 * the display text of that list). [statusText] and [createTime] are other names of [status] and
 * [updatedAt]. updatedAt starts with the day as yyyy-MM-dd.
 */
class WordEntity {
    var id: Long? = null
    var userId: String? = null
    var wordId: String? = null
    var word: String? = null
    var bookId: String? = null
    var unitId: String? = null
    var status: String? = null
    var updatedAt: String? = null
    /** Position of the word in the study unit where it was recorded. */
    var position: Int? = null

    var statusText: String?
        get() = status
        set(value) {
            status = value
        }

    var createTime: String?
        get() = updatedAt
        set(value) {
            updatedAt = value
        }
}
