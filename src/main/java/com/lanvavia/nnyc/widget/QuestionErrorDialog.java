/*
 * A dialog for reporting a problem with a question, using six labelled checkboxes and a free-text
 * field. Every checkbox toggle and text edit runs updateButtonState, which enables the submit
 * button once anything is checked or typed. On submit, the label of each checked box followed by
 * ";" is joined with the typed text and handed to the OnSubmitListener. Views are built in the
 * constructor, so setOptions can be called straight after construction to label the boxes and
 * attach the listener.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

import java.util.ArrayList;
import java.util.Iterator;

public class QuestionErrorDialog extends AppCompatDialog {

    /**
     * The list order fixes both which options[i] labels each box and the order labels appear in
     * the submitted string: voice, translate, example, image, answer, spell.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    private CheckBox answerCheckBox;
    private CheckBox exampleCheckBox;
    private CheckBox voiceCheckBox;
    private CheckBox imageCheckBox;
    private CheckBox spellCheckBox;
    private CheckBox translateCheckBox;
    private Button closeButton;
    private Button putInButton;

    private TextView textLengthView;
    private EditText questionEditText;

    private OnSubmitListener listener;

    //edit框监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone space typed into the empty field is wiped. The setText call re-enters this
            // watcher with empty text, so the counter and button end up reflecting the cleared
            // field.
            if (start == 0 && TextUtils.equals(s, " ")) {
                questionEditText.setText("");
            }
            updateButtonState();

            // Shows the current length against 50, for example "12/50".
            textLengthView.setText(questionEditText.getText().length()+"/50");

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //checkBox监听
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            QuestionErrorDialog.this.onCheckedChanged(buttonView, isChecked);
        }
    };

    public QuestionErrorDialog(Context context) {
        // initViews runs here, so every view field is set before any public method can be called.
        super(context, R.style.CustomStyleDialog);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionerror, null);
        super.setContentView(v);
        this.voiceCheckBox = (CheckBox) findViewById(R.id.voiceCheckBox);
        this.translateCheckBox = (CheckBox) findViewById(R.id.translateCheckBox);
        this.imageCheckBox = (CheckBox) findViewById(R.id.imageCheckBox);
        this.exampleCheckBox = (CheckBox) findViewById(R.id.exampleCheckBox);
        this.answerCheckBox = (CheckBox) findViewById(R.id.answerCheckBox);
        this.spellCheckBox = (CheckBox) findViewById(R.id.spellCheckBox);
        this.putInButton = (Button) findViewById(R.id.questionPutInButton);
        this.questionEditText = (EditText) findViewById(R.id.questionEditText);
        this.textLengthView = (TextView) findViewById(R.id.diaLogTextLengthTextView);
        this.closeButton = (Button) findViewById(R.id.questionDialogCloseButton);

        // Closing only dismisses the dialog, and the listener is not told.
        closeButton.setOnClickListener((view) -> {
            onCloseClicked(view);
        });

        questionEditText.addTextChangedListener(textWatcher);
        checkBoxes.add(voiceCheckBox);
        checkBoxes.add(translateCheckBox);
        checkBoxes.add(exampleCheckBox);
        checkBoxes.add(imageCheckBox);
        checkBoxes.add(answerCheckBox);
        checkBoxes.add(spellCheckBox);

        putInButton.setOnClickListener(putInClickListener);
        Iterator<CheckBox> it = checkBoxes.iterator();
        while (it.hasNext()) {
            it.next().setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    final void onCloseClicked(View view) {
        dismiss();
    }

    final void onCheckedChanged(CompoundButton c, boolean checked) {
        updateButtonState();
    }

    /**
     * The button is enabled when any box is checked or the text is non-empty. The text test sits
     * inside the loop, but the list always holds six boxes, so it is still reached. The text
     * colour changes with the state, so the enabled and disabled looks stay in sync.
     */
    private void updateButtonState() {
        boolean enable = false;
        Iterator<CheckBox> it = checkBoxes.iterator();
        while (it.hasNext()) {
            if (it.next().isChecked() || questionEditText.getText().toString().length() > 0) {
                enable = true;
                break;
            }
        }
        putInButton.setEnabled(enable);
        if (enable) {
            putInButton.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
        } else {
            putInButton.setTextColor(getContext().getResources().getColor(R.color.colorQuestionDialogEnable));
        }
    }

    /**
     * options must hold at least six entries, because box i takes options[i] in list order and
     * fewer entries throw ArrayIndexOutOfBoundsException. The button is reset to its disabled look
     * regardless of the current checks or text, and any earlier listener is replaced.
     */
    public void setOptions(String[] options, OnSubmitListener listener) {
        this.listener = listener;
        this.putInButton.setEnabled(false);
        this.putInButton.setTextColor(getContext().getResources().getColor(R.color.colorQuestionDialogEnable));
        for (int i = 0; i < this.checkBoxes.size(); i++) {
            this.checkBoxes.get(i).setText(options[i]);
        }

    }


    private View.OnClickListener putInClickListener = (view) -> {
        onPutInClicked(view);
    };

    /**
     * For example, with the voice box labelled "Audio" and the spell box labelled "Spelling" both
     * checked and "typo" typed, the result is "Audio;Spelling;typo". If boxes are checked but
     * nothing is typed, the string ends with ";". The dialog stays open after submitting.
     */
    final void onPutInClicked(View view) {
        StringBuffer sb = new StringBuffer();
        Iterator<CheckBox> it = this.checkBoxes.iterator();
        while (it.hasNext()) {
            CheckBox c = it.next();
            if (c.isChecked()) {
                sb.append(c.getText() + ";");
            }
        }
        sb.append(questionEditText.getText());
        if (listener != null) {
            listener.onSubmit(sb.toString());
        }
    }

    /**
     * Receives the combined report string built by onPutInClicked.
     */
    public interface OnSubmitListener {
        void onSubmit(String extra);
    }
}
