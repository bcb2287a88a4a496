/*
 * Drops common-phrase entries that are null or have an empty key or value. Order is kept, and a
 * null list gives null back.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.local.database.model.KeyValue

private object CommonPhraseFilter : Function1<List<KeyValue?>?, List<KeyValue?>?> {
    override operator fun invoke(commonPhrase: List<KeyValue?>?): List<KeyValue?>? = commonPhrase?.run {
        this.filter { keyValue -> !keyValue?.k.isNullOrEmpty() && !keyValue?.v.isNullOrEmpty() }
    }
}
