/*
 * Finishes the fragment's host activity when invoked, and does nothing if there is no activity.
 */
package com.lanvavia.nnyc.module.study

internal class FinishActivityAction(private val adapter: WordDetailFragment.WordDetailRecyclerAdapter) : Function0<Unit> {
    override operator fun invoke() {
        adapter.fragment.activity?.finish()
    }
}
