/*
 * Draws a horizontal segmented progress bar: the first mGroupEnd groups form a finished block at
 * the left, the current group gets a wide bar filled to mProgress percent, and the remaining
 * groups share a narrow unfinished block. onMeasure and setGroup compute mPaintWidth and
 * mGroupWidth, which onDraw and the two drawProgresstBar methods use to place rectangles and
 * dividing lines. setProgress and setGroup change the state and request a redraw. startAnimator
 * shrinks the current bar over 200 ms and then moves to the next group with progress reset to 0.
 */
package com.lanvavia.nnyc.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;

public class ProgressBarView extends View {


    private Paint mProgressBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mUnFinshGroupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFinshGroupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress = 0;
    private int mGroupEnd = 0;
    private int mGroupAll = 0;
    private static final float ONE_HUNGRED = 100;
    /**
     * Share of the measured width given to the current group's bar; the other groups split the
     * rest.
     */
    private static final float PAINTWIDTH = 0.8F;
    /**
     * Animated percentage, from 100 down to 0; it is read only while mIsPlayAnimation is true.
     */
    private float mCurValue = ONE_HUNGRED;
    private float mPaintWidth = 0;
    private float mGroupWidth = GROUP_WIDTH;

    private static final int RADIUS = 50;
    private static final int GROUP_WIDTH = 10;
    private static final int TWO_HUNGRED = 200;

    private Boolean mIsPlayAnimation = false;

    private int mFinshGroupColor;
    private int mBackColor;
    private int mLineColor;
    private int mBarColor;
    private float mRadius = RADIUS;
    /**
     * Path.addRoundRect takes x/y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, so this array rounds only the left side and mRightRadii only the right.
     */
    private float[] mLeftRadii = new float[]{mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius};
    private float[] mRightRadii = new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0};
    private float[] mRadii = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};

    private Path mUnFishPath;
    private Path mFishPath;
    //进度条
    private Path mProgressBar;
    //进度条背景色
    private Path mProgressBg;
    private AnimatorSet mOkAnimatorSet;
    private Paint[] mLines;


    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int deStyleAttr) {
        super(context, attrs, deStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBarView,
                deStyleAttr, 0);

        // Only attributes present in XML are visited, so a color left unset stays 0, which is
        // fully transparent, rather than taking the getColor default.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.ProgressBarView_barColor:
                    mBarColor = ta.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.ProgressBarView_backColor:
                    mBackColor = ta.getColor(attr, Color.GRAY);
                    break;
                case R.styleable.ProgressBarView_lineColor:
                    mLineColor = ta.getColor(attr, Color.BLACK);
                    break;

                case R.styleable.ProgressBarView_finshGroupColor:
                    mFinshGroupColor = ta.getColor(attr, Color.GREEN);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
        mFinshGroupPaint.setColor(mFinshGroupColor);
        mFinshGroupPaint.setStyle(Paint.Style.FILL);
        mUnFinshGroupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnFinshGroupPaint.setColor(mBackColor);
        mUnFinshGroupPaint.setStyle(Paint.Style.FILL);
        mUnFishPath = new Path();
        mFishPath = new Path();
        mProgressBar = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width of 1000 gives a bar of 800, and with 4 groups mGroupWidth = (1000 -
        // 800) / 4 = 50.
        mPaintWidth=((float) getMeasuredWidth()) * PAINTWIDTH;
        // The numerator is a float, so an mGroupAll of 0 gives a non-finite width instead of
        // throwing.
        mGroupWidth=(getMeasuredWidth()-mPaintWidth)/mGroupAll;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The finished block spans groups 0 to mGroupEnd-1, with its left corners rounded because
        // it starts at the view's left edge.
        mFishPath.addRoundRect(new RectF(0F, 0F, mGroupWidth * mGroupEnd, getMeasuredHeight()), mLeftRadii, Path.Direction.CW);
        canvas.drawPath(mFishPath, mFinshGroupPaint);
        // The unfinished block starts after the current bar and ends one group width short of the
        // right edge. With the example above and mGroupEnd = 1 it covers 850 to 950.
        mUnFishPath.addRoundRect(new RectF(mGroupWidth *(mGroupEnd)+mPaintWidth, 0F, getMeasuredWidth()-mGroupWidth, getMeasuredHeight()), mRightRadii, Path.Direction.CW);
        canvas.drawPath(mUnFishPath, mUnFinshGroupPaint);
        drawProgresstBar(canvas);
        mLines = new Paint[mGroupAll];
        for (int i = 0; i < mLines.length; i++) {
            mLines[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLines[i].setColor(mLineColor);
            // Dividers inside the finished block sit on group boundaries. Index 0 is skipped
            // because that boundary is the left edge, and index mGroupEnd is skipped because its
            // boundary is the start of the current bar.
            if (i < mGroupEnd && i != 0) {
                canvas.drawLine(mGroupWidth * i, 0, mGroupWidth * i, getMeasuredHeight(), mLines[i]);
            } else if (i > mGroupEnd) {
                if (i == mGroupEnd + 1 && mIsPlayAnimation) {
                    // While animating, the first divider after the bar follows the bar's shrinking
                    // end, using the same formula and clamp as drawProgresstBar.
                    float curLength = (mPaintWidth + mGroupEnd * mGroupWidth) * mCurValue / ONE_HUNGRED;
                    if (curLength <= (mGroupEnd + 1) * mGroupWidth) {
                        curLength = (mGroupEnd + 1) * mGroupWidth;
                    }
                    canvas.drawLine(curLength, 0, curLength, getMeasuredHeight(), mLines[i]);
                } else {
                    // Dividers after the bar are shifted by mPaintWidth. In the example, i = 2
                    // lands at 800 + 50 = 850 and i = 3 at 900.
                    canvas.drawLine(mPaintWidth + mGroupWidth * (i - 1), 0,
                            mPaintWidth + mGroupWidth * (i - 1), getMeasuredHeight(), mLines[i]);
                }
            }
        }

    }

    /**
     * Clamps to 0..100 and truncates, so 42.9 becomes 42. postInvalidate lets this be called off
     * the UI thread.
     */
    public void setProgress(float progress) {
        if (progress > ONE_HUNGRED) {
            mProgress = 100;
        } else if (progress < 0) {
            mProgress = 0;
        } else {
            mProgress = (int) progress;
        }
        postInvalidate();

    }

    public int getProgress() {
        return mProgress;
    }

    public void setGroup(int numAll, int curNum) {
        // Caps the current index at the last group, so numAll = 4 with curNum = 7 gives 3.
        // Negative values pass through unchanged.
        if (curNum >= (numAll - 1)) {
            curNum = numAll - 1;
        }
        mGroupEnd = curNum;
        mGroupAll = numAll;
        // Uses the last measured width; before the first measure mPaintWidth is 0, and onMeasure
        // recomputes this value later.
        mGroupWidth=(getMeasuredWidth()-mPaintWidth)/mGroupAll;
        // Clearing the flag makes onDraw use the progress width again, which also ends the
        // shrinking state when the animation finishes.
        mIsPlayAnimation = false;
        postInvalidate();
    }


    private AnimatorSet onAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Runs the value from 100 down to 0; onDraw scales the bar end by this percentage.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ONE_HUNGRED, 0);
        valueAnimator.setDuration(TWO_HUNGRED);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurValue = ((float) animation.getAnimatedValue());
                invalidate();
                // At the end value the view advances one group. setGroup then clamps the index and
                // clears the animation flag.
                if (mCurValue == 0) {
                    mGroupEnd++;
                    setProgress(0);
                    setGroup(mGroupAll, mGroupEnd);
                }
            }
        });
        animatorSet.play(valueAnimator).after(0);
        return animatorSet;
    }

    public void startAnimator() {
        // Built once and reused, so repeated calls restart the same animator and register no extra
        // listeners.
        if (mOkAnimatorSet == null) {
            mOkAnimatorSet = onAnimator();
        }
        mIsPlayAnimation = true;

        mOkAnimatorSet.start();
    }


    private void drawProgresstBar(Canvas canvas) {
        mProgressBg = new Path();
        mProgressBarPaint.setColor(mBackColor);
        mProgressBarPaint.setStyle(Paint.Style.FILL);
        // The current bar begins right after the finished groups and is mPaintWidth wide. Its
        // background is drawn first, and the fill then covers it from the left.
        float progressStart = mGroupWidth * mGroupEnd;
        float progressEnd = progressStart + mPaintWidth;
        RectF progressBgRectF = new RectF(progressStart, 0F, progressEnd, getMeasuredHeight());
        drawProgresstBar(canvas, progressBgRectF, mProgressBg);
            mProgressBar = new Path();
            mProgressBarPaint.setStyle(Paint.Style.FILL);
            mProgressBarPaint.setColor(mBarColor);
            float progressWidth = 0;
            if (!mIsPlayAnimation) {
                // Example: an 800 px bar at 25 percent yields a fill 200 px wide.
                progressWidth = mPaintWidth * mProgress / ONE_HUNGRED;
                progressEnd = progressStart + progressWidth;
                RectF progressBarRectF = new RectF(progressStart, 0F, progressEnd, getMeasuredHeight());
                drawProgresstBar(canvas, progressBarRectF, mProgressBar);
            } else {
                // The end is measured from the view's left edge. At 100 it equals the bar's full
                // end (800 + 1 × 50 = 850 in the example). At 50 it gives 425, and the clamp keeps
                // it from going below (mGroupEnd + 1) × mGroupWidth, here 100.
                progressEnd = (mPaintWidth + mGroupEnd * mGroupWidth) * mCurValue / ONE_HUNGRED;
                if (progressEnd <= (mGroupEnd + 1) * mGroupWidth) {
                    progressEnd = (mGroupEnd + 1) * mGroupWidth;
                }
                RectF progressBarRectF = new RectF(progressStart, 0F, progressEnd, getMeasuredHeight());
                drawProgresstBar(canvas, progressBarRectF, mProgressBar);
            }

    }

    /**
     * 绘制进度条
     *
     * @param canvas
     * @param rectF
     * @param progressPath
     */
    private void drawProgresstBar(Canvas canvas, RectF rectF, Path progressPath) {
        // Corner rounding depends on where the current segment sits: a single group rounds every
        // corner, the first group rounds the left side, the last group rounds the right side, and
        // middle groups stay square.
        if (mGroupAll == 1) {
            progressPath.addRoundRect(rectF, mRadii, Path.Direction.CW);
            canvas.drawPath(progressPath, mProgressBarPaint);
        } else {
            //当左边界为0
            if (mGroupEnd <= 0) {
                progressPath.addRoundRect(rectF, mLeftRadii, Path.Direction.CW);
                canvas.drawPath(progressPath, mProgressBarPaint);
            } else if ((mGroupEnd >= (mGroupAll - 1))) {
                // In the last group, a partial fill stays square so that only the full bar, or the
                // background, shows the rounded right end.
                if (progressPath == mProgressBar && mProgress < ONE_HUNGRED) {
                    canvas.drawRect(rectF, mProgressBarPaint);
                } else {
                    progressPath.addRoundRect(rectF, mRightRadii, Path.Direction.CW);
                    canvas.drawPath(progressPath, mProgressBarPaint);
                }
            } else {
                canvas.drawRect(rectF, mProgressBarPaint);
            }
        }
    }


}
