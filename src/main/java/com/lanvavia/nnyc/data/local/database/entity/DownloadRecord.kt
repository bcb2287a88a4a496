package com.lanvavia.nnyc.data.local.database.entity

/**
 * A book whose resource package the user has downloaded (or started to): its shelf details and
 * the download task id.
 */
class DownloadRecord {
    var userId: String? = null
    var bookId: String? = null
    var bookName: String? = null
    var coverUrl: String? = null
    var wordCount: String? = null
    var learnedCount: String? = null
    var taskId: Int? = null
    var isDownloaded: Boolean? = null
}
