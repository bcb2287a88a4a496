/*
 * Custom view that plays a two-stage animation once bubbleStart() is called. First a filled
 * rectangle sweeps in from the right edge until it covers the view; then the view turns white and
 * ten circles on a fixed grid shrink step by step. Each onDraw draws the current frame, moves the
 * shared progress fields down by 6 and schedules the next frame through postInvalidate, so the
 * speed follows how often frames are drawn, not elapsed time. When the circles are small enough,
 * every flag and counter is reset and the finish listener is called.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;

public class BubbleView extends View {

    private final int mProgress = 100;
    private final int mDegree = 6;
    private final int mFour = 4;
    private final int mThree = 3;
    private final int mTwo = 2;
    private final int mFive = 5;
    private final int mEight = 8;
    private final int mSix = 6;
    private final int mSeven = 7;
    /**
     * Both counters are percentages that count down from 100. The rectangle's left edge is that
     * share of the width, and each circle's radius is that share of its maximum radius.
     */
    private int bubbleProgress = 100;
    private int translateProgress = 100;
    private int bubbleDegree = 6;
    private int translateDegree = 6;
    private boolean isBubble = false;
    private boolean isTranslate = false;
    private boolean isStart = false;
    Paint mPaint = new Paint();
    private AnimatorFinishListener mListener;

    public interface AnimatorFinishListener {
        void finish();
    }


    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        mPaint.setColor(ContextCompat.getColor(context, R.color.color_fc7d8b));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isStart) {
            drawTranslate(canvas);
            drawBubble(canvas);
            drawEnd();
        }

    }

    private void drawTranslate(Canvas canvas) {
        if (!isTranslate) {
            // With width 800, progress 94 puts the left edge at 752, so the filled part grows
            // leftward. Progress runs 100, 94, … 4, -2; the -2 frame covers the full width, and
            // only after it is isTranslate set.
            canvas.drawRect(translateProgress * getMeasuredWidth() / mProgress, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
            if (translateProgress > 0) {
                translateProgress = translateProgress - translateDegree;
            } else {
                isTranslate = true;
            }
        }
    }


    private void drawBubble(Canvas canvas) {
        if (!isBubble && isTranslate) {
            // The white fill covers the rectangle drawn earlier in this same frame, so the circles
            // are drawn on a plain background.
            canvas.drawColor(Color.WHITE);
            int mWidth = getMeasuredWidth();
            int mHeight = getMeasuredHeight();

            // A view of 800×400 gives steps of 100, a top row at y=100 with x=100, 300, 500 and
            // 700, and a maximum radius of 100; the two big circles get double that.
            int mStepX = mWidth / mEight;
            int mStepY = mHeight / mFour;
            int mMaxR = Math.max(mStepX, mStepY);

            drawTopRound(canvas, mStepX, mStepY, mMaxR);
            drawBottomRound(canvas, mStepX, mStepY, mMaxR);
            drawBigRound(canvas, mStepX, mStepY, mMaxR * mTwo);

            if (bubbleProgress > 0) {
                bubbleProgress = bubbleProgress - bubbleDegree;
            } else {
                isBubble = true;
            }
        }
    }

    private void drawTopRound(Canvas canvas, int mStepX, int mStepY, int mMaxR) {
        canvas.drawCircle(mStepX, mStepY, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mThree, mStepY, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mFive, mStepY, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mSeven, mStepY, bubbleProgress * mMaxR / mProgress, mPaint);
    }

    private void drawBottomRound(Canvas canvas, int mStepX, int mStepY, int mMaxR) {
        canvas.drawCircle(mStepX, mStepY * mThree, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mThree, mStepY * mThree, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mFour, mStepY * mThree, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mSix, mStepY * mThree, bubbleProgress * mMaxR / mProgress, mPaint);
    }

    private void drawBigRound(Canvas canvas, int mStepX, int mStepY, int mMaxR) {
        canvas.drawCircle(mStepX * mTwo, mStepY * mTwo, bubbleProgress * mMaxR / mProgress, mPaint);
        canvas.drawCircle(mStepX * mFive, mStepY * mTwo, bubbleProgress * mMaxR / mProgress, mPaint);
    }

    private void drawEnd() {
        // Integer division makes this true only for bubbleProgress 6 to 11. Counting down from 100
        // in steps of 6, the value reaches 10 after the frame drawn at 16, so the last circles
        // shown are 16% of full size. The isTranslate check keeps the rectangle stage, where
        // bubbleProgress is still 100, from ending the run.
        if (bubbleProgress / mSix == 1 && isTranslate) {
            isBubble = false;
            isTranslate = false;
            isStart = false;
            translateProgress = 100;
            bubbleProgress = 100;
            if (mListener != null) {
                mListener.finish();
            }
        } else {
            postInvalidate();
        }

    }


    public void bubbleStart() {
        // Calls made while an animation is running are ignored, so progress is never restarted
        // partway through.
        if (!isStart) {
            isStart = true;
            postInvalidate();
        }

    }


    public void setFinishListener(AnimatorFinishListener listener) {
        mListener = listener;
    }


}
