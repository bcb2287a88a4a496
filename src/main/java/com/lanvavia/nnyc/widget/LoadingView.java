/*
 * Overlay holding one inflated image that spins while loading and fades out when loading ends.
 * startRotate shows the view and reuses a single repeating animator, each tick of which adds a
 * fixed angle to the image. stopRotate waits briefly, stops the spin and runs a one-second fade
 * that ends with the view gone and opaque again. Detaching from the window pauses a running spin
 * and attaching resumes it.
 */
package com.lanvavia.nnyc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvavia.nnyc.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingView extends FrameLayout {

  private final int time = 200;
  private final int animDelayTime = 100;
  private final int otherTime = 1000;
  private final int offset = 2;
  private final int value = 10;
  ValueAnimator valueAnimator = new ValueAnimator();
  private ValueAnimator fadeAnimator;
  private boolean rotateOnAttach;

  public LoadingView(@NonNull Context context) {
    super(context);
    init(context);
  }

  public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private ImageView loadingProgressImageView;

  private void init(@NonNull Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
    loadingProgressImageView = (ImageView) view.findViewById(R.id.loadingProgressImageView);
  }

  public void startRotate() {
    if (loadingProgressImageView == null) return;
    if (valueAnimator.isRunning()) return;
    // Cancelling a fade also fires its end listener, which hides the view and resets alpha, so
    // visibility and alpha are set after the cancel to take precedence.
    if (fadeAnimator != null) fadeAnimator.cancel();
    setVisibility(View.VISIBLE);
    VdsAgent.onSetViewVisibility((View) this, View.VISIBLE);
    valueAnimator.cancel();
    // The listener ignores the 0 to 10 values and uses the animator only as a repeating tick,
    // adding offset (2 degrees) per update, so speed follows the frame rate: about 120 degrees a
    // second at 60 updates a second.
    valueAnimator.setIntValues(0, value);
    valueAnimator.setDuration(time);
    setAlpha(1);
    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    // the animator is reused, so drop the listener of an earlier start
    valueAnimator.removeAllUpdateListeners();
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        loadingProgressImageView.setRotation(loadingProgressImageView.getRotation() + offset);
      }
    });
    valueAnimator.start();
  }

  public void stopRotate() {
    // Runs after animDelayTime (100 ms) and does nothing if the spin is no longer running by then.
    postDelayed(() -> {
      if(loadingProgressImageView==null)return;
      if ( valueAnimator==null|| !valueAnimator.isRunning())return;
      valueAnimator.cancel();
      ValueAnimator objectAnimator = ValueAnimator.ofFloat(1, 0).setDuration(otherTime);
      objectAnimator.setRepeatCount(0);
      objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float pro = (float) animation.getAnimatedValue();
          LoadingView.this.setAlpha(pro);
        }
      });
      objectAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          LoadingView.this.setVisibility(View.GONE);
          VdsAgent.onSetViewVisibility((View) LoadingView.this, View.GONE);
          LoadingView.this.setAlpha(1);
        }
      });
      // Kept so that a startRotate during the fade can cancel it.
      fadeAnimator = objectAnimator;
      objectAnimator.start();
    }, animDelayTime);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (rotateOnAttach) {
      rotateOnAttach = false;
      startRotate();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Remembers whether the spin was running so onAttachedToWindow can restart it.
    rotateOnAttach = valueAnimator.isRunning();
    valueAnimator.cancel();
    super.onDetachedFromWindow();
  }
}
