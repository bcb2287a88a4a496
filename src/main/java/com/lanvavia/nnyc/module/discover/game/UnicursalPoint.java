/*
 * A puzzle node that is a PointF position with a text label, a four-way progress state and several
 * drawing scales. A caller sets x and y, scale, baseScale, highlightScale and the offsets, then
 * calls draw. draw stacks up to two background bitmaps centred on the point, then draws the point
 * bitmap and the label shifted by the offset. equals treats two points as the same when they lie
 * within hitTolerance of each other on both axes, so list lookups match by nearness rather than by
 * exact coordinates. The mark and is methods write and read the state, and reset also clears the
 * flag and the highlight scale.
 */
package com.lanvavia.nnyc.module.discover.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.renrilin.util.DensityUtils;

public class UnicursalPoint extends PointF {
    private final int innerPadding = 2;
    private final int strokeSize = 3;
    private final int hitPadding = 2;

    private String label;
    private int textOffset = 0;
    private Paint textPaint = new Paint();
    /**
     * Half-width of the square hit area used by equals, in the same units as x and y. The
     * comparison is strict, so a difference exactly equal to it does not match.
     */
    private int hitTolerance;

    // 0:已完成,1:未完成,2:已锁定,-1:错误
    private int state = 1;
    /**
     * Reused by each draw call to receive the label's measured bounds.
     */
    Rect textBounds = new Rect();

    private boolean flagged = false;
    /**
     * Scales only the second background. reset sets it to 0, which shrinks that bitmap's
     * destination to a single point until it is set again.
     */
    private float highlightScale = 1f;
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Unscaled text size. draw multiplies it by scale on every call, so textPaint's own size
     * reflects only the latest draw.
     */
    private float textSize = 0f;
    private float scale = 1f;
    private float baseScale = 1f;

    /**
     * textOffset is 2dp converted to pixels for this device. It is later subtracted from the
     * label's x, so the text sits slightly left of centre.
     */
    public UnicursalPoint(final String label, int hitTolerance, float textSize, Context context) {
        this.label = label;
        this.hitTolerance = hitTolerance;
        this.textSize = textSize;

        textPaint.setColor(Color.parseColor("#D8FFF8"));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textOffset = DensityUtils.INSTANCE.dip2px(context, 2.0F);

    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setHighlightScale(float highlightScale) {
        this.highlightScale = highlightScale;
    }

    public void setScale(float scale) {
        this.scale = scale;

    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Draws back to front: bg, then bg2, then pointBitmap, then the label, so later layers cover
     * earlier ones. bg and bg2 may be null and are then skipped, while pointBitmap and label are
     * used without a check.
     */
    public void draw(Canvas canvas, Bitmap pointBitmap, Bitmap bg, final Bitmap bg2) {
        int bitmapWidth, bitmapHeight;
        Rect src, dst;
        if (bg != null) {
            bitmapWidth = bg.getWidth();
            bitmapHeight = bg.getHeight();

            src = new Rect(0, 0, bitmapWidth, bitmapHeight);
            // The half-size uses integer division before scaling. A 45 px wide bitmap gives 22, so
            // with scale 1.5 and baseScale 2 the rectangle spans x-66 to x+66.
            dst = new Rect((int) (this.x - bitmapWidth / 2 * scale * baseScale),
                    (int) (this.y - bitmapHeight / 2 * scale * baseScale),
                    (int) (this.x + bitmapWidth / 2 * scale * baseScale),
                    (int) (this.y + bitmapHeight / 2 * scale * baseScale));

            canvas.drawBitmap(bg, src, dst, null);
        }
        if (bg2 != null) {
            bitmapWidth = bg2.getWidth();
            bitmapHeight = bg2.getHeight();

            src = new Rect(0, 0, bitmapWidth, bitmapHeight);
            // Same centred rectangle as bg but sized by highlightScale, so the highlight grows or
            // shrinks independently of the point.
            dst = new Rect((int) (this.x - bitmapWidth / 2 * highlightScale * baseScale),
                    (int) (this.y - bitmapHeight / 2 * highlightScale * baseScale),
                    (int) (this.x + bitmapWidth / 2 * highlightScale * baseScale),
                    (int) (this.y + bitmapHeight / 2 * highlightScale * baseScale));

            canvas.drawBitmap(bg2, src, dst, null);
        }
        bitmapWidth = pointBitmap.getWidth();
        bitmapHeight = pointBitmap.getHeight();

        src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Only the point bitmap and the label move by offsetX and offsetY; both backgrounds stay
        // centred on the unshifted point.
        dst = new Rect((int) ((this.x + offsetX) - bitmapWidth / 2 * scale * baseScale),
                (int) ((this.y + offsetY) - bitmapHeight / 2 * scale * baseScale),
                (int) ((this.x + offsetX) + bitmapWidth / 2 * scale * baseScale),
                (int) ((this.y + offsetY) + bitmapHeight / 2 * scale * baseScale));
        canvas.drawBitmap(pointBitmap, src, dst, null);

        textPaint.setTextSize(textSize * scale);
        // Bounds are measured after the scaled size is set, so the centring below matches the text
        // as drawn.
        textPaint.getTextBounds(label, 0, label.length(), textBounds);

        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // letters with descenders sit higher so they look centred
        if (label.equals("q") || label.equals("j") || label.equals("p") || label.equals("g") || label.equals("y")) {
            canvas.drawText(label, (x - textOffset + offsetX) - textWidth / 2f, (y + offsetY) + textHeight / 3f, textPaint);
        } else {
            canvas.drawText(label, (x - textOffset + offsetX) - textWidth / 2f, (y + offsetY) + textHeight / 2f, textPaint);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares against this point's hitTolerance. With tolerance 20, points at (100,100) and
        // (115,119) match, but (100,100) and (120,100) do not.
        if (o instanceof UnicursalPoint) {
            UnicursalPoint vp = (UnicursalPoint) o;
            return (Math.abs(x - vp.x) < this.hitTolerance && Math.abs(y - vp.y) < this.hitTolerance);
        }
        return false;
    }

    public void markDone() {
        this.state = 0;
    }

    public void markLocked() {
        this.state = 2;
    }

    /**
     * Returns the point to the not-finished state 1 and also clears flagged and the highlight
     * scale.
     */
    public void reset() {
        this.state = 1;
        this.flagged = false;
        this.highlightScale = 0;
    }

    public void markWrong() {
        this.state = -1;
    }

    public boolean isDone() {
        return state == 0;
    }

    public boolean isLocked() {
        return state == 2;
    }

    public boolean isWrong() {
        return state == -1;
    }

    public boolean isReset() {
        return state == 1;
    }
}
