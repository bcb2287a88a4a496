/*
 * Collects word error feedback: up to six checkboxes are labelled by position from
 * WordFeedBackType values, and a text field holds free remarks. Every box change and every text
 * edit re-runs checkSubmitValid, so submit stays disabled until a reason is ticked or non-blank
 * text exists. On submit, the ticked boxes' types, the word id, the word and the text go to
 * WordFeedbackViewModel, whose callback shows a toast, and the dialog dismisses.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.WordFeedBackType
import com.lanvavia.nnyc.module.viewmodel.WordFeedbackViewModel

class WordFeedbackDialog(context: Context, val wordId: Long, var word: String) :
    BaseDialog(context) {
    private lateinit var viewModel: WordFeedbackViewModel
    private val checkList = arrayOf(
        R.id.checkBox1,
        R.id.checkBox2,
        R.id.checkBox3,
        R.id.checkBox4,
        R.id.checkBox5,
        R.id.checkBox6
    )
    private var checkViewList: List<CheckBox?> = listOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = WordFeedbackViewModel()
    }

    override fun initView() {
        setContentView(R.layout.layout_word_feedback)
        // findViewById can give null for an id absent from the layout, so the list holds nullable
        // boxes and every later use goes through ?.
        checkViewList = checkList.map { findViewById<CheckBox>(it) }
        val types = WordFeedBackType.values()
        for (i in types.indices) {
            // Types and boxes pair by index: with 4 types, boxes 5 and 6 keep their layout text
            // and get no tag, and with 8 types the last two types have no box.
            if (i < checkViewList.size) {
                checkViewList[i]?.setText(context.getString(types[i].textRes))
                checkViewList[i]?.tag = types[i]
                checkViewList[i]?.setOnCheckedChangeListener { buttonView, isChecked ->
                    checkSubmitValid()
                }
            }
        }
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            var checkedList = mutableListOf<WordFeedBackType>()
            checkViewList.forEach {
                var type: WordFeedBackType? = null
                if (it?.isChecked == true) {
                    // The tag set above is the only link from a box to its type; a box without a
                    // tag gives null here and is left out of the list.
                    type = it.tag as? WordFeedBackType
                }
                if (type != null) {
                    checkedList.add(type)
                }
            }
            viewModel.wordErrorFeedBack(
                wordId, word,
                findViewById<EditText>(R.id.editText).text.toString(),
                checkedList
            ) {
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show()
            }
            dismiss()
        }
        findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSubmitValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Sets the starting state, so with nothing ticked and empty text the button begins
        // disabled.
        checkSubmitValid()

    }

    // Submit is enabled when any reason is checked or some feedback text is entered
    private fun checkSubmitValid() {
        findViewById<Button>(R.id.buttonSubmit).setEnabled(checkViewList.firstOrNull { it?.isChecked == true } != null ||
                findViewById<EditText>(R.id.editText).text.toString().isNotBlank())
    }
}
