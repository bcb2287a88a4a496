/*
 * A message dialog with no title, a confirm Button and a cancel TextView, inflated in the
 * constructor. Button labels and a single click listener can be set afterwards.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

public class TitleDialog extends AppCompatDialog {
    private Button confirmButton;
    private TextView cancelButton;
    private TextView contentView;

    public TitleDialog(Context context) {
        super(context, R.style.CustomStyleDialog);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title, null);
        super.setContentView(v);
        this.contentView = (TextView) v.findViewById(R.id.contentTextView);
        this.confirmButton = (Button) v.findViewById(R.id.confirmDialogButton);
        this.cancelButton = (TextView) v.findViewById(R.id.cancelDialogButton);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * buttons needs at least two entries: index 0 labels confirm and index 1 labels cancel.
     */
    public void setContentAndButtons(String content, String[] buttons) {
        contentView.setText(content);
        confirmButton.setText(buttons[0]);
        cancelButton.setText(buttons[1]);
    }

    /**
     * The same listener is bound to both buttons, so it must tell them apart by the clicked view,
     * for example by its id.
     */
    public void setButtonListeners(View.OnClickListener listener) {
        ClickBinder.helper.bind(this.confirmButton, listener, null);
        ClickBinder.helper.bind(this.cancelButton, listener, null);
    }
}
