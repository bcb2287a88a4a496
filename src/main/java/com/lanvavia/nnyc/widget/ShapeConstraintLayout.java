/*
 * Builds this layout's background from XML attributes and setters. The background is a
 * GradientDrawable with either a solid fill or a two- or three-colour gradient, a shape, a stroke
 * that can be dashed, and uniform or per-corner radii. init reads the attributes into fields; each
 * public setter changes a field and calls configure(), which rebuilds the drawables from all
 * fields and sets the background again. When animation is enabled, a press shows a ripple on API
 * 21 and later, or a drawable in the pressed colour through a state list on older versions.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;

public class ShapeConstraintLayout extends ConstraintLayout {
    /**
     * Values of the gradient-mode attribute; any other value leaves the gradient type unchanged.
     */
    private static final int LINEAR_GRADIENT = 0;
    private static final int RADIAL_GRADIENT = 1;
    private int mGradientMode;

    /**
     * Orientation codes mapped in configureGradient; an unknown code leaves the drawable's
     * orientation as it was.
     */
    private static final int TOP_BOTTOM = 0;
    private static final int LEFT_RIGHT = 1;
    private static final int TR_BL = 2;
    private static final int TL_BR = 3;
    private int mGradientOrientation;

    /**
     * Shape codes mapped in configureShapeMode; an unknown code leaves the drawable's shape
     * unchanged.
     */
    private static final int RECTANGLE = 0;
    private static final int OVAL = 1;
    private int mShapeMode;

    private int mFillColor;
    private int mStartColor;
    private int mEndColor;
    private int mCenterColor;
    private float mGradientRadius;
    private int mStrokeColor;
    private int mStrokeWidth;
    private int mDashWidth;
    private int mDashGap;
    private float mCornerRadius;
    /**
     * Per-corner radii in pixels, in the order top-left, top-right, bottom-right, bottom-left.
     * They are used only while mCornerRadius is 0 or less.
     */
    private float[] mCornerRadii;

    private int mPressedColor;

    private boolean mEnableAnimation;

    /**
     * Created once and reused, so each configure() call edits these same drawable objects.
     */
    private GradientDrawable mNormalGradientDrawable = new GradientDrawable();
    private GradientDrawable mPressedGradientDrawable = new GradientDrawable();
    private StateListDrawable mStateListDrawable = new StateListDrawable();

    /**
     * 构造方法
     */
    public ShapeConstraintLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     */
    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     */
    public ShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 初始化参数
     */
    private void init(Context context, AttributeSet attrs) {
        // Allocated before the attributes are read, because the four per-corner values are written
        // straight into it.
        mCornerRadii = new float[4];

        // Attributes are read by raw index, so each number must match the index constant generated
        // for that attribute in this styleable; otherwise a field receives another attribute's
        // value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeConstraintLayout);

        mEnableAnimation = typedArray.getBoolean(4, false);
        mShapeMode = typedArray.getInt(15, RECTANGLE);

        mFillColor = typedArray.getColor(6, 0xFFFFFFFF);
        mPressedColor = typedArray.getColor(12, 0xFF666666);
        mStrokeColor = typedArray.getColor(17, 0);
        mStrokeWidth = typedArray.getDimensionPixelSize(18, 0);
        mDashWidth = typedArray.getDimensionPixelSize(3, 0);
        mDashGap = typedArray.getDimensionPixelSize(2, 0);

        mStartColor = typedArray.getColor(16, 0);
        mCenterColor = typedArray.getColor(0, 0);
        mEndColor = typedArray.getColor(5, 0);
        mGradientMode = typedArray.getInt(7, LINEAR_GRADIENT);
        mGradientOrientation = typedArray.getInt(8, LEFT_RIGHT);
        // Dimension values arrive already converted to pixels from the unit given in XML.
        mGradientRadius = typedArray.getDimensionPixelSize(9, 0);

        mCornerRadius = typedArray.getDimensionPixelSize(1, 0);
        mCornerRadii[0] = typedArray.getDimensionPixelSize(11, 0);
        mCornerRadii[1] = typedArray.getDimensionPixelSize(14, 0);
        mCornerRadii[2] = typedArray.getDimensionPixelSize(13, 0);
        mCornerRadii[3] = typedArray.getDimensionPixelSize(10, 0);

        // Returned to the pool once every value has been read; the array must not be used after
        // this call.
        typedArray.recycle();

        configure();
    }

    /**
     * 设置样式
     */
    private void configure() {

        // A value of 0 counts as unset. A gradient needs both a start and an end colour, and the
        // centre colour is added only when it is set; otherwise the drawable gets the single fill
        // colour.
        if (mStartColor != 0 && mEndColor != 0) {
            if (mCenterColor == 0) {
                mNormalGradientDrawable.setColors(new int[]{mStartColor, mEndColor});
            } else {
                mNormalGradientDrawable.setColors(new int[]{mStartColor, mCenterColor, mEndColor});
            }

            configureGradient(mNormalGradientDrawable);
        } else {
            mNormalGradientDrawable.setColor(mFillColor);
        }

        // Radii, shape and stroke are applied again on every rebuild, because setters can change
        // any of them.
        mNormalGradientDrawable.setCornerRadii(getCornerRadius());
        configureShapeMode(mNormalGradientDrawable);
        configureStroke(mNormalGradientDrawable);

        if (mEnableAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The ripple draws the pressed colour over the normal drawable as its content;
                // with a null mask, the ripple is bounded by that content.
                setBackground(new RippleDrawable(ColorStateList.valueOf(mPressedColor), mNormalGradientDrawable, null));
            } else {
                // Older versions use a plain drawable in the pressed colour, with the same shape
                // and stroke and only the uniform corner radius.
                mPressedGradientDrawable.setColor(mPressedColor);
                mPressedGradientDrawable.setCornerRadius(mCornerRadius);
                configureShapeMode(mPressedGradientDrawable);
                configureStroke(mPressedGradientDrawable);

                if (mStateListDrawable != null) {
                    // The pressed entry is added first because a StateListDrawable picks the first
                    // entry that matches, and the empty state set matches every state.
                    mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mPressedGradientDrawable);
                    mStateListDrawable.addState(new int[]{}, mNormalGradientDrawable);

                    setBackground(mStateListDrawable);
                }

            }
            // Registering a listener makes the view long-clickable, so it handles touches and
            // shows the pressed or ripple state even without a click listener. Returning false
            // leaves the long press unconsumed. A view already long-clickable keeps its own listener.
            if (!isLongClickable()) setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } else {
            setBackground(mNormalGradientDrawable);
        }

    }

    /**
     * 设置GradientDrawable的shape
     */
    private void configureShapeMode(GradientDrawable gradientDrawable) {
        // Only the two known codes set a shape; any other value keeps the drawable's current
        // shape.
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
     * 设置 GradientDrawable
     */
    private void configureGradient(GradientDrawable gradientDrawable) {
        if (mGradientMode == LINEAR_GRADIENT) {
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            switch (mGradientOrientation) {
                case TOP_BOTTOM:
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    break;

                case LEFT_RIGHT:
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    break;

                case TR_BL:
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                    break;

                case TL_BR:
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                    break;

            }
        } else if (mGradientMode == RADIAL_GRADIENT) {
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // The radius is in pixels and is 0 when the attribute was not given.
            gradientDrawable.setGradientRadius(mGradientRadius);
        }
    }

    /**
     * 配置 GradientDrawable 的边框
     */
    private void configureStroke(GradientDrawable gradientDrawable) {
        // A positive dash width switches to a dashed stroke that uses mDashGap as the gap;
        // otherwise the stroke is solid.
        if (mDashWidth > 0) {
            gradientDrawable.setStroke(mStrokeWidth, mStrokeColor, mDashWidth, mDashGap);
        } else {
            gradientDrawable.setStroke(mStrokeWidth, mStrokeColor);
        }
    }

    /**
     * 获取圆角
     */
    private float[] getCornerRadius() {
        // Expands to the eight values GradientDrawable takes, an x and a y radius for each corner,
        // clockwise from top-left. A positive uniform radius wins over the per-corner values. For
        // example, a uniform radius of 0 with corners {8, 8, 0, 0} gives {8,8,8,8,0,0,0,0}, which
        // rounds only the two top corners.
        float[] radius = {0, 0, 0, 0, 0, 0, 0, 0};

        if (mCornerRadius > 0.0f) {
            radius[0] = radius[1] = mCornerRadius;
            radius[2] = radius[3] = mCornerRadius;
            radius[4] = radius[5] = mCornerRadius;
            radius[6] = radius[7] = mCornerRadius;
        } else {
            radius[0] = radius[1] = mCornerRadii[0];
            radius[2] = radius[3] = mCornerRadii[1];
            radius[4] = radius[5] = mCornerRadii[2];
            radius[6] = radius[7] = mCornerRadii[3];
        }

        return radius;
    }

    /**
     * 单色填充
     *
     * @param color 格式为：#FFFFFFFF
     */
    public void setFillColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // any field changes.
        setFillColor(Color.parseColor(color));
    }

    /**
     * 单色填充
     *
     * @param color 格式为：0xFFFFFFFF
     */
    public void setFillColor(int color) {
        mFillColor = color;

        configure();
    }

    /**
     * 起始颜色
     *
     * @param startColor 格式为：#FFFFFFFF
     * @param endColor   格式为：#FFFFFFFF
     */
    public void setStartEndColor(String startColor, String endColor) {
        setStartEndColor(Color.parseColor(startColor), Color.parseColor(endColor));
    }

    /**
     * 起始颜色
     *
     * @param startColor 格式为：0xFFFFFFFF
     * @param endColor   格式为：0xFFFFFFFF
     */
    public void setStartEndColor(int startColor, int endColor) {
        // Setting either colour to 0 turns the gradient off, and the next configure() falls back
        // to the fill colour.
        mStartColor = startColor;
        mEndColor = endColor;

        configure();
    }

    /**
     * 中间颜色
     *
     * @param color 格式为：#FFFFFFFF
     */
    public void setCenterColor(String color) {
        setCenterColor(Color.parseColor(color));
    }

    /**
     * 中间颜色
     *
     * @param color 格式为：0xFFFFFFFF
     */
    public void setCenterColor(int color) {
        // A value of 0 removes the centre colour, which gives a two-colour gradient.
        mCenterColor = color;

        configure();
    }

    /**
     * 边框颜色
     *
     * @param color 格式为：#FFFFFFFF
     */
    public void setStrokeColor(String color) {
        setStrokeColor(Color.parseColor(color));
    }

    /**
     * 边框颜色
     *
     * @param color 格式为：0xFFFFFFFF
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;

        configure();
    }

    /**
     * 边框线的宽度
     */
    public void setStrokeWidth(int width) {
        // Takes dp and converts it, unlike the XML attribute, which arrives already in pixels.
        mStrokeWidth = dp2px(width);

        configure();
    }

    /**
     * 设置同样的四角圆角
     */
    public void setCornerRadius(int radius) {
        // The dp value is converted to pixels, and every per-corner slot receives the same value
        // so the two forms agree.
        mCornerRadius = dp2px(radius);

        for (int i = 0; i < mCornerRadii.length; i++) {
            mCornerRadii[i] = mCornerRadius;
        }

        configure();
    }

    /**
     * 设置不同的四角圆角
     */
    public void setCornerRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        // Zeroing the uniform radius makes getCornerRadius() fall through to the per-corner
        // values.
        mCornerRadius = 0.0f;

        mCornerRadii[0] = dp2px(topLeftRadius);
        mCornerRadii[1] = dp2px(topRightRadius);
        mCornerRadii[2] = dp2px(bottomRightRadius);
        mCornerRadii[3] = dp2px(bottomLeftRadius);

        configure();
    }

    /**
     * Uses the system display density and rounds to the nearest pixel: 3 dp at density 1.5 gives 3
     * * 1.5 + 0.5 = 5.0, which is 5 px.
     */
    private int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }
}
