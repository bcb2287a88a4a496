package com.lanvavia.nnyc.data.local.database.model

/**
 * State of a BookModel (column "state").
 */
enum class BookState(val value: Int) {
    NORMAL(0),
    /** 正在学习的词书 */
    STUDY(1),
}
