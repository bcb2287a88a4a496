/*
 * Renames a custom word list in a dialog fragment that callers set up with the chained setTitle,
 * setId, setContent and setConfirmListener before showing it. The view shows the initial text with
 * a live "n/20" counter and opens the keyboard shortly after creation. On confirm, nonblank
 * trimmed text updates the locally stored current book when its id matches the list id, then goes
 * to confirmListener. The dialog closes on every confirm, even for blank text or when no listener
 * is set.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.utils.ToastUtils

class EditCustomWordsListNameDialog : DialogFragment() {

    private var title: String? = null
    private var id: String? = null
    val maxLength = 20
    private var initialContent = ""
    private var cachedViews: HashMap<Any, Any>? = null
    var confirmListener: ((String) -> Unit)? = null
        private set
    var cancelListener:(()-> Unit)? = null
        private set
    val defaultContent = ""
    /**
     * Last text within maxLength, used to roll back longer edits. It starts empty because the
     * initial content is set before the watcher is attached.
     */
    var typedText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.fragment_dialog_custom_word_edit, container, false)
        contentView.findViewById<TextView>(R.id.dialogEditTextTextView).text = title
        contentView.findViewById<TextView>(R.id.dialogEditTextCancelTextView)?.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
        // The initial text goes in with the cursor at its end, and the counter shows its length,
        // for example "5/20".
        contentView.findViewById<EditText>(R.id.dialogEditTextEditText).setText(initialContent)
        contentView.findViewById<TextView>(R.id.textProgressTextView)
            .setText("${initialContent.length}/$maxLength")
        contentView.findViewById<EditText>(R.id.dialogEditTextEditText).setSelection(initialContent.length)
        contentView.findViewById<TextView>(R.id.dialogEditTextConfirmTextView)?.setOnClickListener {
            // Without a listener, confirm only closes the dialog and skips both the check and the
            // stored-book update.
            val confirm = confirmListener
            if (confirm != null) {
                val content =
                    contentView.findViewById<EditText>(R.id.dialogEditTextEditText).text.toString()
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(R.string.inputEmpty)
                } else {
                    // keep the locally stored book in sync when it is the list being renamed
                    val currentBook = LocalSettings.getCurrentBook()
                    // The current book is renamed only when its id equals the id given to setId,
                    // so local settings keep the name the user just confirmed.
                    if (currentBook.id == getListId()) {
                        currentBook.name =
                            contentView.findViewById<EditText>(R.id.dialogEditTextEditText).text.toString().trim()
                        LocalSettings.saveCurrentBook(currentBook)
                    }
                    confirm.invoke(
                        contentView.findViewById<EditText>(R.id.dialogEditTextEditText).text.toString().trim()
                    )
                }
            }
            dismiss()
        }
        // Posted 200 ms later instead of called directly, so focus and the keyboard are requested
        // after onCreateView has returned the view.
        contentView.postDelayed({
            showKeyboard(contentView.findViewById(R.id.dialogEditTextEditText))
        }, 200)

        // Resetting to defaultContent fires the watcher below, which refreshes the counter and
        // typedText.
        contentView.findViewById<ImageView>(R.id.dialogEditDeleteImageView).setOnClickListener {
            contentView.findViewById<EditText>(R.id.dialogEditTextEditText).setText(defaultContent)
        }

        contentView.findViewById<EditText>(R.id.dialogEditTextEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        // Typing a 21st character restores the previous 20-character text. That
                        // setText fires this method again with length 20, which stores the same
                        // text and shows "20/20". A paste that would exceed 20 characters is
                        // undone as a whole.
                        if (s.length > maxLength) {
                            contentView.findViewById<EditText>(R.id.dialogEditTextEditText).setText(typedText)
                            contentView.findViewById<EditText>(R.id.dialogEditTextEditText).setSelection(typedText.length)
                            contentView.findViewById<TextView>(R.id.textProgressTextView)
                                .setText("${typedText.length}/${maxLength}")
                        }else{
                            typedText = s.toString()
                            contentView.findViewById<TextView>(R.id.textProgressTextView)
                                .setText("${s.length}/${maxLength}")
                        }
                    }
                    // A null sequence shows a zero count.
                    if(s== null){
                        contentView.findViewById<TextView>(R.id.textProgressTextView).setText("0/${maxLength}")
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            })
        return contentView
    }

    fun setConfirmListener(confirm: ((String) -> Unit)): EditCustomWordsListNameDialog {
        this.confirmListener = confirm
        return this
    }

    fun setTitle(title: String): EditCustomWordsListNameDialog {
        this.title = title
        return this
    }

    fun setId(id: String): EditCustomWordsListNameDialog {
        this.id = id
        return this
    }

    fun getListId(): String? {
        return id
    }

    fun setContent(content: String): EditCustomWordsListNameDialog {
        this.initialContent = content
        return this
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, then asks
     * InputMethodManager to show the keyboard with no flags.
     */
    fun showKeyboard(editText: EditText) {
        //设置可获得焦点
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        //请求获得焦点
        editText.requestFocus()
        //调用系统输入法
        val inputManager =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    /**
     * Clears cachedViews whenever the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
