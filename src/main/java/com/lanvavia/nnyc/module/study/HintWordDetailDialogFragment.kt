/*
 * Full-screen bottom sheet that shows a word's details. newInstance stores the word id in the
 * arguments and keeps a dismiss callback. onViewCreated embeds a WordDetailFragment whose provider
 * reads that id back from the arguments. The continue button hides the sheet, and onDismiss then
 * fires the callback.
 */
package com.lanvavia.nnyc.module.study

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.widget.dialog.BaseFullScreenBottomSheetFragment
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.lanvavia.nnyc.common.extension.requireView

class HintWordDetailDialogFragment:BaseFullScreenBottomSheetFragment(){

    internal var dismissListener: (()->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet opens 35dp below the top.
        topOffset = ScreenHelper.dip2px(35f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)=inflater.inflate(R.layout.dialog_fragment_hint_word_detail, container, false)

    private fun bindContinueStudyView(){
        requireView().findViewById<ShapeTextView>(R.id.textViewContinueStudy).setOnClickListener {
            // Hides the sheet through its behavior; if behavior is null, the tap does nothing.
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The callback runs after the base dismissal handling.
        dismissListener?.invoke()
    }

    /**
     * Gives 0 when newInstance received a null id, and null only when no arguments are set.
     */
    internal fun getWordId(): Long? = arguments?.getLong(KEY_WORD_ID)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = WordDetailFragment().also {
            it.wordDetailProvider = object : WordDetailProvider{
                // Reads the arguments on each call rather than capturing the id once.
                override fun getWordId(): Long? = this@HintWordDetailDialogFragment.getWordId()
            }
        }
        // Replaces whatever is in fragmentContainer; committing with state loss allowed avoids an
        // exception if state was already saved.
        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, "") .commitAllowingStateLoss()
        bindContinueStudyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so the callback is not held after the fragment is destroyed.
        dismissListener = null
    }

    companion object {

        private const val KEY_WORD_ID = "key_word_id"

        fun newInstance(wordId: Long?, dismissListener: () -> Unit): HintWordDetailDialogFragment {
            return HintWordDetailDialogFragment().also {
                it.dismissListener = dismissListener
                val bundle = Bundle()
                // A Bundle long cannot hold null, so a missing id is stored as 0.
                bundle.putLong(KEY_WORD_ID, wordId ?: 0L)
                it.arguments = bundle
            }
        }
    }
}
