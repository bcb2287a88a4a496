/*
 * Draws a filled pie wedge that grows clockwise from 12 o'clock in proportion to a percentage
 * progress value. The colour and starting progress come from XML attributes, the wedge bounds are
 * set on each size change, and the setters store the new value and redraw.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;

/**
 * 扇形进度条
 */
public class SectorProgressView extends View {

    /**
     * 起始角度（12点方向）
     */
    private static final int START_ANGLE = 270;

    /**
     * 每1%进度对应的角度
     */
    private static final float GET_ANGLE = 360 / 100f;

    /**
     * Bounds of the wedge, rebuilt on each size change to the view's full measured size, so a view
     * that is not square gives an elliptical wedge.
     */
    private RectF mOval;

    private Paint mArcPaint;

    private int mArcColor;

    private float mProgress;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sectorProgressView, 0, 0);
        try {
            // A missing arcColor reads as 0, which is fully transparent, and a missing progress
            // reads as 0, which draws an empty sweep.
            mArcColor = a.getColor(R.styleable.sectorProgressView_arcColor, 0);
            mProgress = a.getFloat(R.styleable.sectorProgressView_progress, 0);
        } finally {
            a.recycle();
        }
        init();
    }

    private void init() {
        mArcPaint = new Paint();
        mArcPaint.setColor(mArcColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOval = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mArcPaint.setAntiAlias(true); //设置抗锯齿
        mArcPaint.setFilterBitmap(true); //设置加快显示图像的绘图方式
        // The sweep is progress times 3.6 degrees, clockwise from 12 o'clock: progress 25 gives 90
        // degrees and ends at 3 o'clock. Passing useCenter true closes the arc through the centre,
        // so it draws a pie wedge.
        canvas.drawArc(mOval, START_ANGLE, mProgress * GET_ANGLE, true, mArcPaint);

    }

    public int getArcColor() {
        return mArcColor;
    }

    public void setArcColor(int arcColor) {
        this.mArcColor = arcColor;
        // The paint must be updated too, because init copied the colour into it only once and
        // onDraw reads only the paint.
        mArcPaint.setColor(arcColor);
        refreshTheLayout();
    }

    private void refreshTheLayout() {
        invalidate();
        requestLayout();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
        requestLayout();
    }


}
