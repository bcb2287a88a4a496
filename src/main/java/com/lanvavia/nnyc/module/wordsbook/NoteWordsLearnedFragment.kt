/*
 * Shows the learned words of one book, using list type "learned" and sort mode 2, with the book id
 * passed in the "book_id" argument set by newInstance. getListMode stores the mode in sortType as
 * well as returning it, and onViewCreated hides the pick-review text in the state view.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R

class NoteWordsLearnedFragment : BaseNoteWordsFragmentWithAnimator() {
    companion object Factory {
        fun newInstance(bookId: String):NoteWordsLearnedFragment{
            val fragment = NoteWordsLearnedFragment()
            val bundle = Bundle()
            bundle.putString("book_id",bookId)
            fragment.arguments=bundle
            return fragment
        }
    }


    override fun getListMode(): Int {
        sortType = 2
        return sortType
    }

    override fun getListType() = "learned"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateView?.findViewById<TextView>(R.id.pickReviewText)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
