/*
 * A text view that paints its own shape background and places up to four sized drawables around
 * its text, configured from stv_ XML attributes or the public setters. init reads every attribute
 * into fields and calls configure, which rebuilds a GradientDrawable (solid or gradient fill,
 * corners, shape, stroke) and sets it as the background, optionally wrapped in a press effect.
 * Drawables follow one of two paths chosen by isWrapContent: they are handed to TextView as
 * compound drawables, or onDraw shifts the canvas and draws them by hand around the centred text.
 * Shape setters update a field and call configure again; drawable setters go through
 * invalidateDrawable.
 */
package com.lanvavia.nnyc.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;

public class ShapeTextView extends AppCompatTextView {

    /**
     * Shape codes read from stv_shapeMode and passed to setShapeMode; configureShapeMode maps them
     * to GradientDrawable shapes.
     */
    public static final int RECTANGLE = 0;
    public static final int OVAL = 1;

    private static final int LINEAR_GRADIENT = 0;
    private static final int RADIAL_GRADIENT = 1;

    /**
     * Orientation codes read from stv_gradientOrientation; configureGradient maps each to a
     * GradientDrawable.Orientation, and LEFT_RIGHT is the default when the attribute is absent.
     */
    private static final int LEFT_RIGHT = 1;
    private static final int TL_BR = 3;
    private static final int TOP_BOTTOM = 0;
    private static final int TR_BL = 2;

    private Context mContext;
    private boolean isWrapContent;
    private boolean mEnableAnimation = false;
    private boolean mEnableMiddleBold = false;
    private boolean mEnableShadow = false;
    /**
     * The drawable arrays share one index order: 0 start, 1 top, 2 end, 3 bottom; sizes are in
     * pixels.
     */
    private int[] mDrawableHeights;
    private int[] mDrawableWidths;
    private int drawablePadding;
    private int mGradientMode;
    private int mGradientOrientation;
    private int mCenterColor;
    private int mEndColor;
    private int mStartColor;
    private int mFillColor;
    private int mPressedColor;
    private int mStrokeColor;
    private int mStrokeWidth;
    private int mDashWidth;
    private int mDashGap;
    private int mShapeMode;
    private int mShadowMiddleColor;
    private int mShadowEndColor;
    private int mShadowStartColor;
    private int mShadowOffsetX;
    private int mShadowOffsetY;
    private int mShadowRadius;
    private float mCornerRadius;
    private float mGradientRadius;
    /**
     * Per-corner radii in pixels, ordered top-left, top-right, bottom-right, bottom-left;
     * getCornerRadii uses them only when mCornerRadius is not positive.
     */
    private float[] mCornerRadii;
    private GradientDrawable mNormalGradientDrawable = new GradientDrawable();
    private GradientDrawable mPressedGradientDrawable = new GradientDrawable();
    private StateListDrawable mStateListDrawable = new StateListDrawable();
    private Drawable[] mDrawables;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        mDrawables = new Drawable[4];
        mDrawableWidths = new int[4];
        mDrawableHeights = new int[4];
        mCornerRadii = new float[4];

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        isWrapContent = a.getBoolean(R.styleable.ShapeTextView_stv_isWrapContent, true);
        mEnableAnimation = a.getBoolean(R.styleable.ShapeTextView_stv_enableAnimation, false);
        mEnableMiddleBold = a.getBoolean(R.styleable.ShapeTextView_stv_enableMiddleBold, false);
        mShapeMode = a.getInt(R.styleable.ShapeTextView_stv_shapeMode, RECTANGLE);
        // Defaults are opaque white fill and grey press colour; stroke and gradient colours
        // default to 0, which configure treats as unset.
        mFillColor = a.getColor(R.styleable.ShapeTextView_stv_fillColor, 0xFFFFFFFF);
        mPressedColor = a.getColor(R.styleable.ShapeTextView_stv_pressFillColor, 0xFF666666);

        mStrokeColor = a.getColor(R.styleable.ShapeTextView_stv_strokeColor, 0);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_strokeWidth, 0);
        mDashWidth = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_dashWidth, 0);
        mDashGap = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_dashGap, 0);

        mStartColor = a.getColor(R.styleable.ShapeTextView_stv_startColor, 0);
        mCenterColor = a.getColor(R.styleable.ShapeTextView_stv_centerColor, 0);
        mEndColor = a.getColor(R.styleable.ShapeTextView_stv_endColor, 0);
        mGradientMode = a.getInt(R.styleable.ShapeTextView_stv_gradientMode, LINEAR_GRADIENT);
        mGradientOrientation = a.getInt(R.styleable.ShapeTextView_stv_gradientOrientation, LEFT_RIGHT);
        mGradientRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_gradientRadius, 0);

        // A drawable attribute without matching width and height attributes gets size 0 and draws
        // as an empty rectangle.
        mDrawables[0] = a.getDrawable(R.styleable.ShapeTextView_stv_drawableStart);
        mDrawables[1] = a.getDrawable(R.styleable.ShapeTextView_stv_drawableTop);
        mDrawables[2] = a.getDrawable(R.styleable.ShapeTextView_stv_drawableEnd);
        mDrawables[3] = a.getDrawable(R.styleable.ShapeTextView_stv_drawableBottom);

        mDrawableWidths[0] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableStartWidth, 0);
        mDrawableWidths[1] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableTopWidth, 0);
        mDrawableWidths[2] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableEndWidth, 0);
        mDrawableWidths[3] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableBottomWidth, 0);

        mDrawableHeights[0] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableStartHeight, 0);
        mDrawableHeights[1] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableTopHeight, 0);
        mDrawableHeights[2] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableEndHeight, 0);
        mDrawableHeights[3] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_drawableBottomHeight, 0);

        mCornerRadius = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_cornerRadius, 0);
        mCornerRadii[0] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_cornerRadiusTopLeft, 0);
        mCornerRadii[1] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_cornerRadiusTopRight, 0);
        mCornerRadii[2] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_cornerRadiusBottomRight, 0);
        mCornerRadii[3] = a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_cornerRadiusBottomLeft, 0);

        a.recycle();

        // In wrap-content mode the drawables become compound drawables now; otherwise onDraw
        // positions them on every draw.
        if (isWrapContent) {
            compoundDrawable();
        }

        // Fake bold thickens the glyph strokes through the paint without switching to a bold
        // typeface.
        getPaint().setFakeBoldText(mEnableMiddleBold);

        configure();
    }

    /**
     * Rebuilds the background from the current fields; every shape setter calls it, so each change
     * reapplies the whole background through setBackground.
     */
    private void configure() {

        // A start and end colour of 0 both mean no gradient, so a gradient between two fully
        // transparent ends cannot be expressed; a center colour of 0 gives a two-colour gradient.
        if (mStartColor == 0 && mEndColor == 0) {
            mNormalGradientDrawable.setColor(mFillColor);
        } else {
            if (mCenterColor == 0) {
                mNormalGradientDrawable.setColors(new int[]{mStartColor, mEndColor});
            } else {
                mNormalGradientDrawable.setColors(new int[]{mStartColor, mCenterColor, mEndColor});
            }
            configureGradient(mNormalGradientDrawable);
        }

        // Corner radii are set before shape and stroke so that rectangles keep their rounding; an
        // OVAL shape ignores them.
        mNormalGradientDrawable.setCornerRadii(getCornerRadii());
        configureShapeMode(mNormalGradientDrawable);
        configureStroke(mNormalGradientDrawable);
        if (mEnableAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the press effect is a ripple in mPressedColor with the
                // normal shape as its content layer.
                configureBackground(new RippleDrawable(ColorStateList.valueOf(mPressedColor),
                        mNormalGradientDrawable, null));
            } else {
                // Below Lollipop a second GradientDrawable in the press colour is shown for the
                // pressed state, with the empty state set as the fallback to the normal shape.
                mPressedGradientDrawable.setColor(mPressedColor);
                mPressedGradientDrawable.setCornerRadius(mCornerRadius);
                configureShapeMode(mPressedGradientDrawable);
                configureStroke(mNormalGradientDrawable);
                if (mStateListDrawable != null) {
                    mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressedGradientDrawable);
                    mStateListDrawable.addState(new int[]{}, mNormalGradientDrawable);
                    configureBackground(mStateListDrawable);
                }
            }
            // Setting a long-click listener makes the view long-clickable, so it gets the pressed
            // state and ripple even without a click listener. Returning false leaves the long
            // press unconsumed. A view already long-clickable keeps its own listener.
            if (!isLongClickable()) setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } else {
            configureBackground(mNormalGradientDrawable);
        }
    }

    /**
     * Values other than RECTANGLE or OVAL match no case and leave the drawable's shape unchanged.
     */
    private void configureShapeMode(GradientDrawable gradientDrawable) {
        switch (mShapeMode) {
            case RECTANGLE:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case OVAL:
                gradientDrawable.setShape(GradientDrawable.OVAL);
                break;
        }
    }

    /**
     * Linear mode applies the stored orientation; radial mode ignores orientation and uses
     * mGradientRadius in pixels as the radius.
     */
    private void configureGradient(GradientDrawable gradientDrawable) {
        switch (mGradientMode) {
            case LINEAR_GRADIENT:
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // An orientation code outside 0 to 3 matches no case, so the drawable keeps
                // whatever orientation it already had.
                switch (mGradientOrientation) {
                    case TL_BR:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        break;
                    case TR_BL:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        break;
                    case LEFT_RIGHT:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        break;
                    case TOP_BOTTOM:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        break;
                }
                break;
            case RADIAL_GRADIENT:
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                gradientDrawable.setGradientRadius(mGradientRadius);
                break;
        }
    }

    /**
     * A positive dash width gives a dashed stroke with mDashGap spacing; a stroke width of 0 draws
     * no visible border.
     */
    private void configureStroke(GradientDrawable gradientDrawable) {
        if (mDashWidth > 0) {
            gradientDrawable.setStroke(mStrokeWidth, mStrokeColor, mDashWidth, mDashGap);
        } else {
            gradientDrawable.setStroke(mStrokeWidth, mStrokeColor);
        }
    }

    private void configureBackground(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The translation is applied before super.onDraw so the text itself moves; the drawables
        // drawn afterwards share the same shifted coordinates.
        if (!isWrapContent) {
            drawablePadding = getCompoundDrawablePadding();
            translateCanvas(canvas, drawablePadding);
        }
        super.onDraw(canvas);
        if (!isWrapContent) {
            buildDrawable(canvas);
        }
    }

    /**
     * Places each drawable relative to the text's measured width and height around the centre of
     * the padded content area, so this relies on translateCanvas having already shifted the
     * canvas.
     */
    private void buildDrawable(Canvas canvas) {
        // Midpoint of the content box: width 200, left padding 20, right padding 0 gives (200 + 20
        // - 0) / 2 = 110, halfway between 20 and 200.
        float viewCenterX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2.0F;
        float viewCenterY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2.0F;

        // When the text is empty, the hint's width (if any) places the drawables.
        CharSequence charSequence = getText().toString().isEmpty() && getHint() != null ? getHint() : getText();
        float textWidth = getPaint().measureText(charSequence.toString());
        float textHeight = getTextHeight();

        float halfWidth = textWidth / 2;
        float halfHeight = textHeight / 2;

        if (mDrawables[0] != null) {
            // The start drawable ends drawablePadding before the text's left edge: centre 110,
            // padding 8, text 60 wide, drawable 24 wide gives x = 110 - 8 - 30 - 24 = 48, bounds
            // 48 to 72.
            int x = (int) (viewCenterX - drawablePadding - halfWidth - mDrawableWidths[0]);
            // The height is halved with integer division before the float subtraction, so an odd
            // height drops half a pixel.
            int y = (int) (viewCenterY - mDrawableHeights[0] / 2);
            mDrawables[0].setBounds(x, y, x + mDrawableWidths[0], y + mDrawableHeights[0]);
            canvas.save();
            mDrawables[0].draw(canvas);
            canvas.restore();
        }

        if (mDrawables[2] != null) {
            int x = (int) (viewCenterX + halfWidth + drawablePadding);
            int y = (int) (viewCenterY - mDrawableHeights[2] / 2);

            mDrawables[2].setBounds(x, y, x + mDrawableWidths[2], y + mDrawableHeights[2]);
            canvas.save();
            mDrawables[2].draw(canvas);
            canvas.restore();
        }

        if (mDrawables[1] != null) {
            int x = (int) (viewCenterX - mDrawableWidths[1] / 2);
            int y = (int) (viewCenterY - halfHeight - drawablePadding);

            // For the top drawable y is its bottom edge, so the bounds run upward from y by the
            // drawable's height.
            mDrawables[1].setBounds(x, y - mDrawableHeights[1], x + mDrawableWidths[1], y);
            canvas.save();
            mDrawables[1].draw(canvas);
            canvas.restore();
        }

        if (mDrawables[3] != null) {
            int x = (int) (viewCenterX - mDrawableWidths[3] / 2);
            int y = (int) (viewCenterY + halfHeight + drawablePadding);

            mDrawables[3].setBounds(x, y, x + mDrawableWidths[3], y + mDrawableHeights[3]);
            canvas.save();
            mDrawables[3].draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Line height is ceil(descent - ascent), multiplied by the line count, plus the extra spacing
     * between lines: ascent -28, descent 7, two lines and extra 4 give 35 * 2 + 4 = 74.
     */
    private float getTextHeight() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();

        float height = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float lineSpacingHeight = (getLineCount() - 1) * getLineSpacingExtra();

        return height * getLineCount() + lineSpacingHeight;
    }

    // Shifts the text so that text and self-drawn drawables are centered together.
    private void translateCanvas(Canvas canvas, int drawablePadding) {
        int translateX = 0;
        int translateY = 0;

        // With drawables on both sides the text shifts by half their width difference (24 and 16
        // give 4); with one side only it shifts by half of width plus padding (24 and 8 give 16,
        // toward the empty side).
        if (mDrawables[0] != null && mDrawables[2] != null) {
            translateX = (mDrawableWidths[0] - mDrawableWidths[2]) / 2;
        } else if (mDrawables[0] != null) {
            translateX = (mDrawableWidths[0] + drawablePadding) / 2;
        } else if (mDrawables[2] != null) {
            translateX = -(mDrawableWidths[2] + drawablePadding) / 2;
        }

        if (mDrawables[1] != null && mDrawables[3] != null) {
            translateY = (mDrawableHeights[1] - mDrawableHeights[3]) / 2;
        } else if (mDrawables[1] != null) {
            translateY = (mDrawableHeights[1] + drawablePadding) / 2;
        } else if (mDrawables[3] != null) {
            translateY = -(mDrawableHeights[3] + drawablePadding) / 2;
        }

        // When no drawable is set, the shift uses the shadow offset fields instead of the drawable
        // sizes.
        if (mDrawables[0] == null && mDrawables[2] == null && mDrawables[1] == null && mDrawables[3] == null) {
            translateX = mShadowOffsetX;
            translateY = mShadowOffsetY;
        }

        canvas.translate(translateX, translateY);
    }

    /**
     * GradientDrawable.setCornerRadii takes eight values, an x and y radius for each corner in the
     * order top-left, top-right, bottom-right, bottom-left, so each stored corner fills one pair.
     */
    private float[] getCornerRadii() {
        float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // A positive uniform radius overrides all four per-corner values.
        if (mCornerRadius > 0) {
            radii[1] = radii[0] = radii[3] = radii[2] = radii[5] = radii[4] = radii[7] = radii[6] = mCornerRadius;
        } else {
            radii[1] = radii[0] = mCornerRadii[0];
            radii[3] = radii[2] = mCornerRadii[1];
            radii[5] = radii[4] = mCornerRadii[2];
            radii[7] = radii[6] = mCornerRadii[3];
        }
        return radii;
    }

    /**
     * setCompoundDrawables uses the bounds already on each drawable, so they are set here from the
     * stored sizes first; null slots leave that side empty.
     */
    private void compoundDrawable() {
        if (mDrawables[0] != null) {
            mDrawables[0].setBounds(0, 0, mDrawableWidths[0], mDrawableHeights[0]);
        }
        if (mDrawables[1] != null) {
            mDrawables[1].setBounds(0, 0, mDrawableWidths[1], mDrawableHeights[1]);
        }

        if (mDrawables[2] != null) {
            mDrawables[2].setBounds(0, 0, mDrawableWidths[2], mDrawableHeights[2]);
        }

        if (mDrawables[3] != null) {
            mDrawables[3].setBounds(0, 0, mDrawableWidths[3], mDrawableHeights[3]);
        }

        setCompoundDrawables(mDrawables[0], mDrawables[1], mDrawables[2], mDrawables[3]);
    }

    /**
     * Wrap mode reapplies the compound drawables; otherwise a redraw is posted so onDraw places
     * them again, and postInvalidate can be called from any thread.
     */
    private void invalidateDrawable() {
        if (isWrapContent) {
            compoundDrawable();
        } else {
            postInvalidate();
        }
    }

    /**
     * Resource id 0 clears the slot; the slot's previous width and height are kept, so a new
     * drawable takes the old size.
     */
    public void setDrawable(@IntRange(from = 0, to = 3) int index, int drawableId) {
        Drawable drawable;
        if (drawableId == 0) {
            drawable = null;
        } else {
            drawable = ContextCompat.getDrawable(mContext, drawableId);
        }
        mDrawables[index] = drawable;
        invalidateDrawable();
    }

    /**
     * Width and height are given in dp and stored in pixels via dp2px.
     */
    public void setDrawable(@IntRange(from = 0, to = 3) int index, int drawableId, int width, int height) {
        Drawable drawable;
        if (drawableId == 0) {
            drawable = null;
        } else {
            drawable = ContextCompat.getDrawable(mContext, drawableId);
        }
        mDrawables[index] = drawable;
        mDrawableWidths[index] = dp2px(width);
        mDrawableHeights[index] = dp2px(height);

        invalidateDrawable();
    }

    /**
     * The drawable is stored as given, null included; width and height are in dp.
     */
    public void setDrawable(@IntRange(from = 0, to = 3) int index, Drawable drawable, int width, int height) {
        mDrawables[index] = drawable;
        mDrawableWidths[index] = dp2px(width);
        mDrawableHeights[index] = dp2px(height);

        invalidateDrawable();
    }

    /**
     * Any array that is null or not of length 4 makes the call return without changing anything.
     */
    public void setDrawables(Drawable[] drawables, int[] widths, int[] heights) {
        if (drawables == null || drawables.length != 4)
            return;

        if (widths == null || widths.length != 4)
            return;

        if (heights == null || heights.length != 4)
            return;

        // The caller's arrays are stored without copying, and the widths and heights are used as
        // pixels with no dp conversion, unlike setDrawable.
        mDrawables = drawables;
        mDrawableWidths = widths;
        mDrawableHeights = heights;

        invalidateDrawable();
    }

    /**
     * Only the drawables are cleared; their stored sizes remain for later setDrawable calls.
     */
    public void clearDrawable() {
        mDrawables[3] = mDrawables[2] = mDrawables[1] = mDrawables[0] = null;
        invalidateDrawable();
    }

    public int getShapeMode() {
        return mShapeMode;
    }

    public void setShapeMode(int shapeMode) {
        mShapeMode = shapeMode;
        configure();
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before any
     * field changes.
     */
    public void setFillColor(String color) {
        mFillColor = Color.parseColor(color);
        configure();
    }

    public void setFillColor(int color) {
        mFillColor = color;
        configure();
    }

    /**
     * Only start and end change; a center colour from XML stays and still makes a three-colour
     * gradient.
     */
    public void setStartEndColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        configure();
    }

    public void setStartEndColor(String startColor, String endColor) {
        mStartColor = Color.parseColor(startColor);
        mEndColor = Color.parseColor(endColor);
        configure();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(String color) {
        mStrokeColor = Color.parseColor(color);
        configure();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        configure();
    }

    /**
     * The stroke width in pixels (setStrokeWidth takes dp).
     */
    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * The dp value is stored in pixels, so getStrokeWidth returns pixels.
     */
    public void setStrokeWidth(int width) {
        mStrokeWidth = dp2px(width);
        configure();
    }

    /**
     * Fills both the uniform radius and every per-corner slot; a radius of 0 leaves all corners
     * square either way.
     */
    public void setCornerRadius(int radius) {
        mCornerRadius = dp2px(radius);
        for (int i = 0; i < mCornerRadii.length; i++) {
            mCornerRadii[i] = mCornerRadius;
        }
        configure();
    }

    /**
     * Clears the uniform radius so getCornerRadii falls through to the per-corner values.
     */
    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mCornerRadius = 0;
        mCornerRadii[0] = dp2px(topLeft);
        mCornerRadii[1] = dp2px(topRight);
        mCornerRadii[2] = dp2px(bottomRight);
        mCornerRadii[3] = dp2px(bottomLeft);

        configure();
    }

    /**
     * Converts with the system display density rather than the view's context, rounding to
     * nearest: 10 dp at density 2.75 gives 27.5 + 0.5 truncated to 28.
     */
    private int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
