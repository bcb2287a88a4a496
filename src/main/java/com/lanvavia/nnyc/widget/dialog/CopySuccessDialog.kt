/*
 * Shows a copied code in a bottom sheet that dismisses itself one second after its view is
 * created. setCode builds the fragment and stores the code in its arguments under CODE.
 * onCreateView reads the code back from the arguments and puts it in the content text.
 */
package com.lanvavia.nnyc.widget.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R

class CopySuccessDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the code from the arguments. It is null if the fragment was created without
        // setCode.
        val code = arguments?.getString(CODE)
        val rootView = inflater.inflate(R.layout.fragment_dialog_custom_word_share_code_success, container, false)
        val copyDialogContentTextView: TextView = rootView.findViewById(R.id.copyDialogContentTextView)
        copyDialogContentTextView.text = code
        // After 1000 ms the sheet closes. dismissAllowingStateLoss lets this run even if the
        // host's state has already been saved by then.
        rootView.postDelayed({ dismissAllowingStateLoss() }, 1000)
        return rootView
    }

    companion object {

        val CODE: String = "code"

        /**
         * Storing the code in the arguments Bundle lets it survive when the fragment is recreated,
         * which a constructor field would not.
         */
        fun setCode(code: String?): CopySuccessDialog {
            val copySuccessDialog = CopySuccessDialog()
            val bundle = Bundle()
            bundle.putString(CODE, code)
            copySuccessDialog.arguments = bundle
            return copySuccessDialog
        }

    }

}
