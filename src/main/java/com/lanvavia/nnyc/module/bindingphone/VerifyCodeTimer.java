package com.lanvavia.nnyc.module.bindingphone;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

/**
 * Counts down the wait after an SMS code was sent on the send-code view: the seconds left while it
 * runs (the view disabled), the send-again text when it ends.
 */
public class VerifyCodeTimer extends CountDownTimer {
    private final TextView view;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText(view.getContext().getString(R.string.secondTime, String.valueOf(millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText(R.string.get_verification_code_again);
    }
}
