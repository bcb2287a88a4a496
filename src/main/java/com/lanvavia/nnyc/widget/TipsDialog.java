/*
 * A dialog with a title, a message and two buttons, inflated in the constructor. Each setter
 * returns this, so calls chain, for example new
 * TipsDialog(ctx).setTexts(...).setConfirmListener(...). The cancel control is a TextView rather
 * than a Button. Click handlers are attached through ClickBinder.helper.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

public class TipsDialog extends AppCompatDialog {
    private Button confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView contentView;

    public TipsDialog(Context context) {
        super(context, R.style.CustomStyleDialog);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips, null);
        super.setContentView(v);
        this.contentView = (TextView) v.findViewById(R.id.contentTextView);
        this.titleView = (TextView) v.findViewById(R.id.titleTextView);
        this.confirmButton = (Button) v.findViewById(R.id.confirmDialogButton);
        this.cancelButton = (TextView) v.findViewById(R.id.cancelDialogButton);
    }

    /**
     * Sets all four texts together, so callers must supply a title, message and both button labels
     * at once.
     */
    public TipsDialog setTexts(String title, String content, String confirm, String cancel) {
        this.titleView.setText(title);
        this.contentView.setText(content);
        this.confirmButton.setText(confirm);
        this.cancelButton.setText(cancel);

        return this;
    }

    /**
     * Confirm and cancel get separate listeners, unlike TitleDialog, where one listener serves
     * both.
     */
    public TipsDialog setConfirmListener(View.OnClickListener listener) {
        ClickBinder.helper.bind(this.confirmButton, listener, null);
        return this;
    }

    public TipsDialog setCancelListener(View.OnClickListener listener) {
        ClickBinder.helper.bind(this.cancelButton, listener, null);
        return this;
    }
}
