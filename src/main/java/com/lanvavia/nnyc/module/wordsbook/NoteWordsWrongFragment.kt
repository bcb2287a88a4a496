/*
 * Shows the wrong words of one book, using list type "wrong" and sort mode 2, which getListMode
 * also stores in sortType. Unlike the other note-word lists, it keeps the pick-review text visible
 * and makes a tap on it open WrongReviewActivity for the book given in the "book_id" argument.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.ClickBinder
import com.renrilin.util.NetworkUtils

class NoteWordsWrongFragment : BaseNoteWordsFragmentWithAnimator() {

    companion object Factory {
        fun newInstance(bookId: String):NoteWordsWrongFragment{
            var fragment = NoteWordsWrongFragment()
            var bundle = Bundle()
            bundle.putString("book_id",bookId)
            fragment.arguments=bundle
            return fragment
        }
    }


    override fun getListMode(): Int {
        sortType = 2
        return sortType
    }
    override fun getListType() = "wrong"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateView?.findViewById<TextView>(R.id.pickReviewText)?.visibility = View.VISIBLE
        // A book id of "0" hides the review entry again.
        if (bookId == "0") {
            stateView?.findViewById<TextView>(R.id.pickReviewText)?.visibility = View.GONE
        }
        val pickReviewText = stateView?.findViewById<TextView>(R.id.pickReviewText)
        ClickBinder.bind(pickReviewText, object : View.OnClickListener {
            override fun onClick(v:View?) {
                // Without a network the tap only shows an error toast.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.show(getString(R.string.errorNetWork))
                } else {
                    openReview()
                }
            }
        })
    }

    private fun openReview() {
        // If the book id argument is missing or the fragment has no activity, no screen opens.
        val bookId = arguments?.getString("book_id") ?: return
        activity?.let { WrongReviewActivity.start(it, bookId) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
