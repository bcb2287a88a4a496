/*
 * Handles the fixed-match section expanding or collapsing. It stores the new state on the
 * fragment, removes the existing fixed-match rows, re-adds them from the word's holdMatch list,
 * and refreshes the whole adapter.
 */
package com.lanvavia.nnyc.module.study

internal class FixedMatchExpandListener(private val adapter: WordDetailFragment.WellChosenListAdapter) : Function1<Boolean, Unit> {
    override operator fun invoke(isExpanded: Boolean) {
        adapter.fragment.isExpandFixedMatch = isExpanded
        adapter.removeByType(WordDetailFragment.WellChosenType.FIXED_MATCH.typeCode)
        adapter.addFixedMatch(adapter.fragment.wordModel?.holdMatch)
        adapter.notifyDataSetChanged()
    }
}
