/*
 * Collects a share code in a dialog fragment styled with dialogFragmentStyle and passes the
 * trimmed text to the callback registered through setConfirmListener. The cancel button and
 * dismiss() both close the dialog and clear the field. Confirm never closes it, so the caller
 * decides when to dismiss.
 */
package com.lanvavia.nnyc.widget.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.ToastUtils

class AddShareCodeDialog : DialogFragment() {

    var rootView: View? = null
        private set
    var editText: EditText? = null
        private set
    /**
     * When no listener is set, a nonblank confirm does nothing.
     */
    private var confirmListener: ((String) -> Unit)? = null
    private var cachedViews:HashMap<Any,Any>? = null
    

    fun setConfirmListener(click: (String) -> Unit) {
        confirmListener = click
    }

    fun clearText() {
        editText?.setText("")
    }

    /**
     * The field is cleared after super.dismiss(), through the editText reference kept from the
     * last inflation.
     */
    override fun dismiss() {
        super.dismiss()
        editText?.setText("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.rootView = inflater.inflate(R.layout.fragment_dialog_save_share_code, container, false)
        // Cancel goes through the overridden dismiss(), so it also empties the field.
        rootView?.findViewById<TextView>(R.id.dialogEditTextCancelTextView)?.setOnClickListener { dismiss() }
        editText = rootView?.findViewById(R.id.dialogEditTextEditText)
        rootView?.findViewById<TextView>(R.id.dialogEditTextConfirmTextView)?.setOnClickListener {
            rootView?.let {
                val content = editText?.text.toString()
                // Whitespace-only input counts as empty: "  " trims to "" and shows the toast. "ab
                // " is delivered as "ab".
                if (content.trim().isEmpty()) {
                    ToastUtils.show(R.string.content_empty)
                } else {
                    confirmListener?.invoke(editText?.text.toString().trim())
                }
            }
        }
        return rootView
    }

    fun clearCachedViews(){
        cachedViews?.clear()
    }

}
