/*
 * Packages a collect-word request as a no-argument function. When invoked, it asks the fragment's
 * view model to handle collecting for the current word type and word id.
 */
package com.lanvavia.nnyc.module.study

internal class CollectWordAction(
    private val adapter: WordDetailFragment.WordDetailRecyclerAdapter,
    private val wordCollectedData: WordCollectedData
) : Function0<Unit> {
    override operator fun invoke() {
        adapter.fragment.viewModel
            .handleCollectWord(
                adapter.fragment.wordDetailProvider?.getWordType(),
                wordCollectedData.wordModel?.wordId,
                wordCollectedData.hasCollected ?: false
            )
    }
}
