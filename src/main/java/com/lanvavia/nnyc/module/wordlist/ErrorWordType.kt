/*
 * Error-word categories; EditWordListActivity matches its wordType extra against typeName.
 */
package com.lanvavia.nnyc.module.wordlist

enum class ErrorWordType(var key: String, val typeName: String) {

    FAMILIAR("familiar", "熟识的单词"),
    RECENTLY("recently", "最近错词"),
    WAIT_REVIEW("waitReview", "待复习错词")

}
