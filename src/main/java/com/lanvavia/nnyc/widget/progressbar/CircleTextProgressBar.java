/*
 * A square view. onMeasure resolves a 48dp default against the parent's specs and keeps the
 * smaller side. onDraw paints a grey full ring, an orange arc over it and the rounded percentage
 * in the middle. The paints are set up once in the constructor; the setters store a clamped
 * progress or a pixel text size and call invalidate to redraw.
 */
package com.lanvavia.nnyc.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring progress (0..100) with the percentage written in its centre. The progress can be set as
 * a float (review progress) or an int (work accuracy).
 */
public class CircleTextProgressBar extends View {
    private static final float MAX_PROGRESS = 100f;
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;

    public CircleTextProgressBar(Context context) {
        this(context, null);
    }

    public CircleTextProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both rings share this 4dp stroke. onDraw insets the oval by half of backgroundPaint's
        // width, so a wider progressPaint would spill past the padding.
        float strokeWidth = dp(4);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FBA217"));
        textPaint.setColor(Color.parseColor("#323232"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The 12sp default goes through setTextSize so it gets the same sp-to-pixel conversion.
        setTextSize(12);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(float progress) {
        // For example 120 is stored as 100 and -5 as 0.
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /**
     * The int takes the float path, so it is clamped the same way.
     */
    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    /**
     * @param textSize size of the percentage text in sp
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3, 48dp is 144px.
        int defaultSize = (int) dp(DEFAULT_SIZE_DP);
        // resolveSize returns the exact size for EXACTLY, the smaller of 144 and the limit for
        // AT_MOST, and 144 for UNSPECIFIED.
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        // A width of 1080 and a wrap_content height of 144 give a 144x144 view.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's outline, so half its width is inset. With a 12px
        // stroke and no padding, a 144px view's oval runs from 6 to 138.
        float half = backgroundPaint.getStrokeWidth() / 2f;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The sweep is 3.6 degrees per percent, so progress 25 gives 90 degrees.
        canvas.drawOval(arcRect, backgroundPaint);
        // The arc starts at 12 o'clock and runs clockwise.
        canvas.drawArc(arcRect, -90f, 360f * progress / MAX_PROGRESS, false, progressPaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The ascent is negative. With ascent -30 and descent 8, the baseline is centerY + 11,
        // which centres the glyphs vertically.
        float baseline = arcRect.centerY() - (metrics.ascent + metrics.descent) / 2f;
        // Math.round turns 33.4 into "33%" and 99.5 into "100%".
        canvas.drawText(Math.round(progress) + "%", arcRect.centerX(), baseline, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
