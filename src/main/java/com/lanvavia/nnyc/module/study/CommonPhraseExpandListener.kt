/*
 * Handles the common-phrase section expanding or collapsing. It stores the new state on the
 * fragment, removes the existing common-phrase rows, rebuilds them from the word's short list, and
 * refreshes the whole adapter.
 */
package com.lanvavia.nnyc.module.study

internal class CommonPhraseExpandListener(private val adapter: WordDetailFragment.WellChosenListAdapter) : Function1<Boolean, Unit> {
    override operator fun invoke(isExpanded: Boolean) {
        adapter.fragment.isExpandCommonPhrase = isExpanded
        adapter.removeByType(WordDetailFragment.WellChosenType.COMMON_PHRASE.typeCode)
        adapter.addCommonPhrase(adapter.fragment.wordModel?.shortList)
        adapter.notifyDataSetChanged()
    }
}
