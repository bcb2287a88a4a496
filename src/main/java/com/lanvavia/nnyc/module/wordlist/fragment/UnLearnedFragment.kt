/*
 * Shows the unlearned-word tab with the grouped list, and reloads when a refresh event names this
 * tab.
 */
package com.lanvavia.nnyc.module.wordlist.fragment

import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.module.wordlist.WordListTab

import org.greenrobot.eventbus.Subscribe

class UnLearnedFragment : GroupWordFragment() {
    override fun getType(): String {
        return WordListTab.UN_LEARNED_WORD.key
    }

    @Subscribe
    fun refreshWordList(event: RefreshWordListEvent) {
        if (event.type == WordListTab.UN_LEARNED_WORD) {
            loadData()
        }
    }
}
