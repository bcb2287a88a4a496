/*
 * Cloud curtain that closes over the screen and then opens again, with its child views inflated
 * from the cloud layout. close() slides the cloud images back to rest and brings back the
 * background. After 2000 ms it either runs a 3000 ms progress ring or goes straight to open().
 * open() slides the clouds apart, fades the background and texts, tells the listener after 500 ms
 * and hides the whole view at 2000 ms. Timing uses postDelayed runnables and animators kept in
 * fields so a detach can cancel them. setContent(), or init() followed by play(), fills the texts
 * and starts the same close-then-open sequence.
 */
package com.lanvavia.nnyc.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

public class CloudView extends FrameLayout {

    private View cloudView;
    private TextView cloudContentTextView;

    View cloudBackView;
    View cloudLeft1ImageView;
    View cloudLeft2ImageView;
    View cloudRight1ImageView;
    View cloudRight2ImageView;
    TextView cloudStartButton;
    TextView cloudTitleTextView;
    RingProgressBar progressBar;

    /**
     * Times are in milliseconds. The second cloud pair starts after delayTime, and delayTime plus
     * alphaTime equals allTime, so those fades end just as the view is hidden.
     */
    private final int allTime = 2000;
    private final int delayTime = 500;
    private final int remainTime = 1500;
    private final int alphaTime = 1500;
    Runnable openDelayRunnable;
    Runnable openCallBackRunnable;
    Runnable closeDelayRunnable;
    Runnable closeCallBackRunnable;
    Runnable finishRunnable;
    /**
     * Set by both entry points, with init() wrapping a CloudViewListener in it. It is read only
     * when the finish runnable posted by open() fires.
     */
    FinishListener sListener;
    View finishTextView;
    ValueAnimator progressAnimator;

    public CloudView(@NonNull Context context) {
        this(context, null);
    }

    public CloudView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this view as the parent attaches the layout's views to this FrameLayout, so the
        // returned view is this one and the lookups search its children.
        cloudView = LayoutInflater.from(getContext()).inflate(R.layout.cloud, this);
        cloudBackView = cloudView.findViewById(R.id.cloudBackView);
        cloudLeft1ImageView = cloudView.findViewById(R.id.cloudLeft1ImageView);
        cloudLeft2ImageView = cloudView.findViewById(R.id.cloudLeft2ImageView);
        cloudRight1ImageView = cloudView.findViewById(R.id.cloudRight1ImageView);
        cloudRight2ImageView = cloudView.findViewById(R.id.cloudRight2ImageView);
        cloudStartButton = cloudView.findViewById(R.id.cloudStartButton);
        cloudContentTextView = cloudView.findViewById(R.id.cloudContentTextView);
        cloudTitleTextView = cloudView.findViewById(R.id.cloudTitleTextView);
        progressBar = cloudView.findViewById(R.id.progress_bar);
        finishTextView = cloudView.findViewById(R.id.finishTextView);
    }

    public void setContent(String title, CharSequence content, String buttonContent, boolean hasFinishText,
                           FinishListener listener) {
        cloudTitleTextView.setText(title);
        cloudContentTextView.setText(content);
        cloudStartButton.setText(buttonContent);
        sListener = listener;
        // The listener is stored before the sequence starts, so it is in place when open() later
        // fires finishRunnable.
        close(hasFinishText);
    }

    /**
     * The older study screens' intro: the title, the number of questions left (shown as the content)
     * and the button text; play() runs it, and the listener is told when the clouds open.
     */
    public void init(String title, int remainingCount, String buttonContent, CloudViewListener listener) {
        cloudTitleTextView.setText(title);
        cloudContentTextView.setText(String.valueOf(remainingCount));
        cloudStartButton.setText(buttonContent);
        sListener = listener == null ? null : listener::onFinish;
    }

    /** Runs the intro set by init(title, remainingCount, buttonContent, listener): close, then open. */
    public void play() {
        close(false);
    }

    public void open() {
        // Positions and alphas are reset first, so open() behaves the same whether or not close()
        // ran before it or an earlier open left the clouds shifted and faded.
        cloudLeft1ImageView.setTranslationX(0);
        cloudRight1ImageView.setTranslationX(0);
        cloudLeft2ImageView.setTranslationX(0);
        cloudRight2ImageView.setTranslationX(0);
        cloudStartButton.setVisibility(VISIBLE);
        cloudContentTextView.setVisibility(VISIBLE);
        cloudTitleTextView.setVisibility(VISIBLE);
        cloudBackView.setAlpha(1);
        cloudStartButton.setAlpha(1);
        cloudContentTextView.setAlpha(1);
        cloudTitleTextView.setAlpha(1);
        finishTextView.setAlpha(1);
        setVisibility(VISIBLE);
        // The left cloud moves by +width and the right cloud by -width. Before layout getWidth()
        // is 0, and then these clouds do not move.
        cloudLeft1ImageView.animate().setDuration(allTime).translationX(cloudLeft1ImageView.getWidth()).start();
        cloudRight1ImageView.animate().setDuration(allTime).translationX(-cloudRight1ImageView.getWidth()).start();
        openDelayRunnable = new Runnable() {
            @Override
            public void run() {
                cloudLeft2ImageView.animate().setDuration(alphaTime).translationX(cloudLeft2ImageView.getWidth()).start();
                cloudBackView.animate().setDuration(alphaTime).alpha(0f).start();
                cloudStartButton.animate().setDuration(alphaTime).alpha(0f).start();
                cloudContentTextView.animate().setDuration(alphaTime).alpha(0f).start();
                cloudTitleTextView.animate().setDuration(alphaTime).alpha(0f).start();
                finishTextView.animate().setDuration(alphaTime).alpha(0f).start();
                cloudRight2ImageView.animate().setDuration(alphaTime).translationX(-cloudRight2ImageView.getWidth()).start();

            }
        };
        postDelayed(openDelayRunnable, delayTime);
        openCallBackRunnable = new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        };
        postDelayed(openCallBackRunnable, allTime);
        // The listener fires at 500 ms, as the fade begins, not when the view is hidden at 2000
        // ms.
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.finish();
                }
            }
        };
        postDelayed(finishRunnable, delayTime);
    }

    public void close(boolean hasFinishText) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // This undoes open(): the first pair returns to translation 0 over 2000 ms, and the second
        // pair and the background follow after 500 ms.
        cloudLeft1ImageView.animate().setDuration(allTime).translationX(0).start();
        cloudRight1ImageView.animate().setDuration(allTime).translationX(0).start();
        closeDelayRunnable = () -> {
            cloudLeft2ImageView.animate().setDuration(alphaTime).translationX(0).start();
            cloudBackView.animate().setDuration(alphaTime).alpha(1f).start();
            cloudRight2ImageView.animate().setDuration(alphaTime).translationX(0).start();
        };
        postDelayed(closeDelayRunnable, delayTime);
        closeCallBackRunnable = () -> {
            // With hasFinishText, the finish text replaces the start button and the ring fills for
            // 3000 ms before the clouds open. Without it, the clouds open as soon as they have
            // closed.
            if (hasFinishText) {
                finishTextView.setVisibility(VISIBLE);
                cloudStartButton.setVisibility(GONE);
                cloudTitleTextView.setVisibility(VISIBLE);
                cloudContentTextView.setVisibility(VISIBLE);
                finishTextView.setAlpha(1);
                cloudTitleTextView.setAlpha(1);
                cloudContentTextView.setAlpha(1);
                progressBar.setVisibility(VISIBLE);
                // Kept in progressAnimator so a detach can cancel it; each update passes the
                // current int value to the ring.
                ValueAnimator valueAnimator = progressAnimator = ValueAnimator.ofInt(100);
                valueAnimator.addUpdateListener(animation -> {
                    int va = (int) animation.getAnimatedValue();
                    progressBar.setProgress(va);
                });
                valueAnimator.setDuration(3000);
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a normal end leads to open(). onDetachedFromWindow removes the
                        // listeners before cancelling, so a cancelled ring never opens the clouds.
                        progressBar.setVisibility(GONE);
                        open();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();

            } else {
                open();
            }
        };
        postDelayed(closeCallBackRunnable, allTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending steps so they don't run on a detached view. Only the runnables from
        // the latest open() and close() calls are held, since each call overwrites these fields.
        removeCallbacks(openDelayRunnable);
        removeCallbacks(openCallBackRunnable);
        removeCallbacks(closeDelayRunnable);
        removeCallbacks(closeCallBackRunnable);
        removeCallbacks(finishRunnable);
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    public interface FinishListener {
        void finish();
    }

    public interface CloudViewListener {
        void onFinish();
    }
}
