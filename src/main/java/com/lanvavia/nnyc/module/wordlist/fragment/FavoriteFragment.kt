/*
 * Shows the favorite-words tab on top of BaseWordListFragment. It displays an edit button that
 * opens EditWordListActivity with the favorite tab's title and a null third argument. It reloads
 * its data when a RefreshWordListEvent names the favorite tab.
 */
package com.lanvavia.nnyc.module.wordlist.fragment

import android.os.Bundle
import android.view.View

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.module.wordlist.EditWordListActivity
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.widget.textview.ShapeTextView

import org.greenrobot.eventbus.Subscribe
import com.lanvavia.nnyc.common.extension.requireView

class FavoriteFragment : BaseWordListFragment() {
     override fun getType() = WordListTab.FAVORITE.key

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ShapeTextView>(R.id.textEdit).visibility =
            View.VISIBLE

        requireView()
            .findViewById<ShapeTextView>(R.id.textEdit).setOnClickListener {
                EditWordListActivity.start(
                    context,
                    WordListTab.FAVORITE.title,
                    null
                )
            }

    }

    @Subscribe
    fun refreshWordList(event: RefreshWordListEvent) {
        // Events naming other tabs are ignored, so this list reloads only for its own tab.
        if (event.type == WordListTab.FAVORITE) {
            loadData()
        }
    }
}
