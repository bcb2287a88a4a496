package com.lanvavia.nnyc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Drawable that draws a single glyph of an icon font.
 */
public class IconDrawable extends Drawable {

    /**
     * Type: Bounds are a size-by-size square at the origin, and alpha is halved while the state
     * lacks state_enabled.
     */
    private static final int ANDROID_ACTIONBAR_ICON_SIZE_SP = 24;
    private static final int HALF_SIZE = 2;
    private static final int DEF_TEXT_SIZE = -1;
    private static final int MAX_ALPHA = 255;


    private int alpha;
    /**
     * Stays -1 until a size is set. The intrinsic width and height report it, and Drawable treats
     * -1 as having no intrinsic size.
     */
    private int size = DEF_TEXT_SIZE;

    private String iconKey;

    private TextPaint paint;

    private Context context;

    public IconDrawable(@NonNull final Context context, final String iconKey, final Typeface typeface) {
        this.alpha = MAX_ALPHA;
        this.context = context;
        this.iconKey = iconKey;
        this.paint = new TextPaint();
        this.paint.setTypeface(typeface);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setUnderlineText(false);
        this.paint.setAntiAlias(true);
    }

    public IconDrawable(@NonNull final Context context, final String iconKey) {
        // A new Typeface is loaded from the asset on each construction.
        this(context, iconKey, Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
    }

    /**
     * create IconDrawable by resId (string)
     */
    public IconDrawable(@NonNull final Context context, @StringRes int resId) {
        this(context, context.getString(resId));
        // Only this constructor applies the 24sp default; the others keep size -1 and empty bounds
        // until sized.
        actionBarSize();
    }

    /**
     * Set the size of the icon to be the default size for an icon in the ActionBar.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #sizePx(int)
     */
    public IconDrawable actionBarSize() {
        return sizeSp(ANDROID_ACTIONBAR_ICON_SIZE_SP);
    }

    /**
     * Set the size of the drawable.
     *
     * @param sizeResource The dimension resource identifier for the size of the drawable.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #sizePx(int)
     */
    public IconDrawable sizeRes(final int sizeResource) {
        return sizePx(context.getResources().getDimensionPixelSize(sizeResource));
    }

    /**
     * Set the size of the drawable.
     *
     * @param sizeDps The size of the drawable in sp.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #sizePx(int)
     */
    public IconDrawable sizeSp(final int sizeDps) {
        return sizePx(convertSpToPx(context, sizeDps));
    }

    /**
     * Set the size of the drawable.
     *
     * @param sizePx The size of the drawable in pixels.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #sizeSp(int)
     * @see #sizeRes(int)
     */
    public IconDrawable sizePx(final int sizePx) {
        size = sizePx;
        // The size is also the bounds height, and draw uses that height as the text size.
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    /**
     * Set the icon color.
     *
     * @param color The color of the icon.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #colorRes(int)
     */
    public IconDrawable color(@ColorInt final int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    /**
     * Set the icon color.
     *
     * @param colorResource The color resource ID.
     *
     * @return This IconDrawable object to allow for chaining of calls to set methods.
     *
     * @see #color(int)
     */
    public IconDrawable colorRes(@ColorRes final int colorResource) {
        paint.setColor( context.getResources().getColor(colorResource));
        invalidateSelf();
        return this;
    }

    /**
     * @see #setAlpha(int)
     */
    public IconDrawable alpha(final int alpha) {
        setAlpha(alpha);
        invalidateSelf();
        return this;
    }

    // Drawable overrides

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        final int height   = bounds.height();
        // The text size equals the bounds height, so the glyph is scaled to the drawable's height.
        paint.setTextSize(height);
        //计算字符需要使用的具体宽高（最小包覆矩形宽高，能“稍微”精确的计算到文字竖直方向的中心点）
        final Rect bound = new Rect();
        final String displayCode = String.valueOf(iconKey);
        // Only the first character is measured and drawn, so iconKey must have at least one
        // character.
        paint.getTextBounds(displayCode,0,1,bound);
        final int codeWeight = bound.height();
        //在baseline上的偏移
        final float baseOffsetY = 1.f * (getBounds().height() - codeWeight) / 2 + codeWeight
                - bound.bottom;
        canvas.drawText(displayCode,bounds.exactCenterX(),bounds.top + baseOffsetY,
                paint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean setState(final int[] stateSet) {
        int oldAlpha = paint.getAlpha();
        // Without state_enabled in the set, alpha is halved; e.g. 255 becomes 127. It returns true
        // only when the value changed, which signals that a redraw is needed.
        int newAlpha = isEnabled(stateSet) ? alpha : alpha / HALF_SIZE;
        paint.setAlpha(newAlpha);
        return oldAlpha != newAlpha;
    }

    @Override
    public void setAlpha(final int alpha) {
        // The stored alpha is the base that setState halves for a disabled state.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void clearColorFilter() {
        paint.setColorFilter(null);
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // Other methods

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private boolean isEnabled(final int[] stateSet) {
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * E.g. 24sp at a scaled density of 2.0 gives 48px; the cast truncates fractions.
     */
    private int convertSpToPx(final Context context, final float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
