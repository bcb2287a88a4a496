/*
 * Returns true when at least one of holdMatch, shortList, analysis or grammar has content. It
 * returns false only if all four are null or empty.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.data.local.database.model.WordModel

private object WellChosenCheck : Function1<WordModel, Boolean> {
    override operator fun invoke(wordModel: WordModel): Boolean = !(wordModel.holdMatch.isNullOrEmpty() && wordModel.shortList.isNullOrEmpty()
            && wordModel.analysis.isNullOrEmpty() && wordModel.grammar.isNullOrEmpty())
}
