/*
 * Inflates a layout holding four stacked option views, an arrow image and a hand image. show()
 * then loops an animation that moves the arrow and the hand down from the first option to the
 * last. As the arrow passes fixed fractions of its run, each option in turn is set activated, and
 * every repeat clears all four so the sequence starts again. Both animators share the 2000 ms
 * duration and infinite repeat, so they stay in step, and detaching the view cancels them.
 */
package com.lanvavia.nnyc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvavia.nnyc.R;

public class SelectFramLayout extends ConstraintLayout {

    private View rootView;
    private ImageView arrow, hand;
    private View topView, secondView, thirdView, bottomView;
    /**
     * Duration in milliseconds of one downward pass of both the arrow and the hand.
     */
    private final int allTime = 2000;
    private ObjectAnimator arrowAniamtor;
    private ObjectAnimator handAniamtor;
    private final int delayTime = 100;
    /**
     * Fractions of the arrow's run past which the bottom, third and second options light up; below
     * pg3 only the top one is set.
     */
    private final float pg1 = 0.9f;
    private final float pg2 = 0.65f;
    private final float pg3 = 0.35f;
    private final int half = 2;

    public SelectFramLayout(Context context) {
        super(context);
        init(context);
    }

    public SelectFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as the parent attaches the inflated children to it, so rootView is
        // this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_fram_select, this);
        arrow = (ImageView) rootView.findViewById(R.id.coverArrowImageView);
        topView = rootView.findViewById(R.id.coverSelectFirst);
        secondView = rootView.findViewById(R.id.coverSelectSecond);
        thirdView = rootView.findViewById(R.id.coverSelectThird);
        bottomView = rootView.findViewById(R.id.coverSelectForth);
        hand = (ImageView) rootView.findViewById(R.id.coverHandImageView);
    }

    public void show() {
        // Deferred by 100 ms so that layout has had a chance to run; read before layout, every
        // getTop() would still be 0 and both distances would be 0.
        SelectFramLayout.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                int handDistance = bottomView.getTop() - topView.getTop();
                // The arrow stops half its width short of the hand's travel, using integer
                // division: with tops 0 and 300 and an arrow 41 px wide, it moves 300 - 20 = 280
                // px.
                int arrowDistance = (bottomView.getTop() - topView.getTop()) - arrow.getWidth() / half;
                arrowAniamtor = ObjectAnimator.ofFloat(arrow, "translationY", 0, arrowDistance);
                arrowAniamtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        float fraction = valueAnimator.getAnimatedFraction();

                        // This branch only sets flags and never clears them, so options stay lit
                        // once the arrow has passed them. At fraction 0.7 the third option is set,
                        // while the top and second stay set from earlier frames.
                        if (fraction > pg1) {
                            bottomView.setActivated(true);
                        } else if (fraction > pg2) {
                            thirdView.setActivated(true);
                        } else if (fraction > pg3) {
                            secondView.setActivated(true);
                        } else {
                            topView.setActivated(true);
                        }
                    }
                });
                arrowAniamtor.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // Reset at each cycle boundary so that the next pass lights the options
                        // again from the top.
                        topView.setActivated(false);
                        secondView.setActivated(false);
                        bottomView.setActivated(false);
                        thirdView.setActivated(false);
                    }
                });
                arrowAniamtor.setRepeatCount(ValueAnimator.INFINITE);
                arrowAniamtor.setDuration(allTime).start();
                handAniamtor = ObjectAnimator.ofFloat(hand, "translationY", 0, handDistance);
                handAniamtor.setRepeatCount(ValueAnimator.INFINITE);
                handAniamtor.setDuration(allTime).start();
            }
        }, delayTime);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both animators repeat forever, so they are cancelled here to stop updates once the view
        // is detached. They are still null if show() never ran its posted task.
        if (arrowAniamtor != null && arrowAniamtor.isRunning()) {
            arrowAniamtor.cancel();
        }
        if (handAniamtor != null && handAniamtor.isRunning()) {
            handAniamtor.cancel();
        }
    }
}
