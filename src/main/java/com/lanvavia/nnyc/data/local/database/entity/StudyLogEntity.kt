package com.lanvavia.nnyc.data.local.database.entity

/**
 * One study log line not yet uploaded.
 */
class StudyLogEntity {
    var id: Int? = null
    var userId: String? = null
    var type: Int? = null
    var content: String? = null
}
