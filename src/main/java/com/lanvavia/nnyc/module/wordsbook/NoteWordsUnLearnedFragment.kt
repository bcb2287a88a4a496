/*
 * Shows the not-yet-learned words of one book, using list type "new" and sort mode 5, with the
 * book id passed in the "book_id" argument set by newInstance. getListMode stores that mode in
 * sortType before returning it, and onViewCreated hides the pick-review text in the state view.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R

class NoteWordsUnLearnedFragment : BaseNoteWordsFragmentWithAnimator() {

    companion object Factory {

        fun newInstance(bookId: String):NoteWordsUnLearnedFragment{
            val fragment = NoteWordsUnLearnedFragment()
            val bundle = Bundle()
            bundle.putString("book_id",bookId)
            fragment.arguments=bundle
            return fragment
        }
    }
    override fun getListMode(): Int {
        sortType = 5
        return sortType
    }

    override fun getListType() = "new"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateView?.findViewById<TextView>(R.id.pickReviewText)?.visibility = View.GONE
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
