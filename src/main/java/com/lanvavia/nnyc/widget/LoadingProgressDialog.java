/*
 * Shows a non-cancelable indeterminate dialog with a custom layout whose icon spins continuously
 * and whose message line is hidden when no text is set. A message given before the layout exists
 * is kept in messageString and applied in onCreate. dismiss ends and drops the spin animator, and
 * the next show builds a new one.
 */
package com.lanvavia.nnyc.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingProgressDialog extends ProgressDialog {

  private String messageString;
  private ImageView iconView;
  private TextView messageView;
  private ObjectAnimator rotation;
  private float animatorStart = 0;
  private static final float DEF_ANIMATOR_END = 360;
  private float animatorEnd = DEF_ANIMATOR_END;
  private static final int DEF_ANIMATOR_TIME = 1000;

  public LoadingProgressDialog(final Context context) {
    super(context, R.style.LoadingDialogStyle);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wait_loading, null);
    iconView = (ImageView) view.findViewById(R.id.loadingIconImageView);
    messageView = (TextView) view.findViewById(R.id.loadingMessageTextView);
    setContentView(view);
    messageView.setText(messageString);
    setIndeterminate(true);
    setCancelable(false);

    initAnimator();
  }

  private void initAnimator() {
    // One full turn, 0 to 360 degrees, every 1000 ms at constant speed, repeating until ended.
    rotation = ObjectAnimator.ofFloat(iconView, "rotation", animatorStart, animatorEnd);
    rotation.setDuration(DEF_ANIMATOR_TIME);
    rotation.setInterpolator(new LinearInterpolator());
    rotation.setRepeatCount(Animation.INFINITE);
    rotation.start();
  }

  @Override
  public void setMessage(final CharSequence message) {
    super.setMessage(message);
    // Also stored so that a message set before onCreate can be applied once the text view exists.
    messageString = message.toString();
    if (messageView != null) {
      messageView.setText(messageString);
    }
  }

  @Override
  public void show() {
    super.show();
    VdsAgent.showDialog((Dialog) this);
    // Checked after super.show, which runs onCreate on the first show, so messageView exists by
    // this point.
    if (messageString == null || messageString.isEmpty()) {
      messageView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) messageView, View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) messageView, View.VISIBLE);
    }
    if (rotation == null) initAnimator();
    rotation.start();
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (rotation != null) {
      rotation.end();
    }
    rotation = null;
  }
}
