package com.lanvavia.nnyc.data.local.database.entity

/**
 * One study answer: the word, its unit and subject, the answer status and how often it was
 * answered. [uploadState] is 1 while the row waits for upload and 0 once uploaded.
 */
class ProgressEntity {
    var id: Int? = null
    var userId: String? = null
    var wordId: String? = null
    var unitId: String? = null
    var subject: String? = null
    var status: String? = null
    var count: Int? = null
    var uploadState: Int? = null
}
