/*
 * Keeps only match examples that are non-null and whose match and example texts, in both Chinese
 * and English, are non-blank. A null list yields null.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.local.database.model.MatchExample

private object MatchExampleFilter : Function1<List<MatchExample?>?, List<MatchExample?>?> {
    override operator fun invoke(matchExamples: List<MatchExample?>?): List<MatchExample?>? = matchExamples?.run {
        // Whitespace-only text counts as missing here, which is stricter than the empty-only check
        // used for common phrases.
        this.filter { matchExample -> !matchExample?.matchCn.isNullOrBlank() && !matchExample?.matchEn.isNullOrBlank() && !matchExample?.exampleEn.isNullOrBlank() && !matchExample?.exampleCn.isNullOrBlank() }
    }
}
