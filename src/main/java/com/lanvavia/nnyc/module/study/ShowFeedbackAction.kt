/*
 * Opens the fragment's feedback dialog when invoked, passing the fragment's context, which may be
 * null.
 */
package com.lanvavia.nnyc.module.study

internal class ShowFeedbackAction(private val adapter: WordDetailFragment.WordDetailRecyclerAdapter) : Function0<Unit> {
    override operator fun invoke() {
        adapter.fragment.showFeedbackDialog(adapter.fragment.context)
    }
}
