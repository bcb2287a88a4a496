/*
 * Shows a word list that is handed in from outside, using BaseWordListFragment's binding. wordList
 * must be assigned before the view is created, because it is bound only once, in onViewCreated.
 */
package com.lanvavia.nnyc.module.review

import android.os.Bundle
import android.view.View
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.module.wordlist.fragment.BaseWordListFragment
import org.greenrobot.eventbus.Subscribe

class ReviewPlanWordListFragment : BaseWordListFragment() {

    var wordList: List<CustomWordListData> = emptyList()

    override fun getType(): String {
        return ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list size is passed as the count. Replacing wordList after the view exists does not
        // rebind it here.
        bindData(wordList, wordList.size)
    }

    @Subscribe
    fun refreshWordList(event: RefreshWordListEvent) {
    }

}
