/*
 * Draws a translucent overlay over the whole view with a hole cut over one marked region, which
 * can be ringed by a white outline, and places a description bitmap just above or below that
 * region. The region constructors store the region geometry, decode the images and set the dark
 * background through init. The constructors taking only a context or attributes skip init, so the
 * region fields stay zero and this class sets no background. Drawing depends on the software layer
 * set in init so the CLEAR paint can erase the background, and the arrow side chosen at init
 * decides where the description sits horizontally.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavia.nnyc.R;
import com.renrilin.util.DisplayUtils;

public class GuideView extends View {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GuideView(Context context) {
        super(context);
    }

    /**
     * Same as the next constructor, but mHandy is set before init, so passing true starts with
     * only the dark background drawn and no hole or description.
     */
    public GuideView(Context context, float mX, float mY, float mWidth, float mHeight, int descriptionImageResId, boolean isHain) {
        super(context);
        this.mHandy = isHain;
        init(mX, mY, mWidth, mHeight, descriptionImageResId);

    }

    public GuideView(Context context, float mX, float mY, float mWidth, float mHeight, int descriptionImageResId) {
        super(context);
        init(mX, mY, mWidth, mHeight, descriptionImageResId);

    }

    public GuideView(Context context, RectF rectF, @DrawableRes int descriptionImageResId) {
        super(context);
        // Converts the rectangle to origin plus size: a RectF of (100, 200, 300, 260) gives x 100,
        // y 200, width 200, height 60.
        init(rectF.left, rectF.top, rectF.right - rectF.left, rectF.bottom - rectF.top, descriptionImageResId);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final float HALF = 2f;//2等分
    /**
     * Used only as the per-side inset of the hole inside the region; the outline paint in
     * drawMarkRegion sets its own width.
     */
    private static final float STROKE_WIDTH = 3;//半透明画笔笔触的宽度，也是光圈到镂空的距离
    private static final float DESCRIPTION_SCREEN_WIDTH_SCALE = 1f;//描述图片显示宽度，占屏幕宽度比例
    private static final float ARROW_SCREEN_WIDTH_SCALE = 0.167f;//引导箭头宽度，占屏幕宽度比例
    private static final String DEFAULT_BACKGROUND_COLOR_STRING = "#cc000000";//背景色，透明度80%
    private static final float DEFAULT_MARGIN_PARENT_DP = 0f;//默认描述图右margin值，单位dp
    private static final int LEFT_ARROW_TIP = 0;//箭头指向左
    private static final int RIGHT_ARROW_TIP = 1;//箭头指向右
    /**
     * Set by initArrowTipImage and read by getDescriptionTranslateX to pick which edge of the
     * region the description is centred on.
     */
    private int mArrowType = LEFT_ARROW_TIP;

    private float mWidth;
    private float mHeight;
    private float mX;//镂空相对父布局X坐标
    private float mY;//镂空相对父布局y坐标
    private Bitmap mArrowTipImage;//引导箭头图片
    private Bitmap mDescriptionImage;//描述图片
    private float mArrowTipImageScale;//引导箭头图片缩放比
    private float mDescriptionImageScale;//描述图片缩放比
    private int mDescriptionImageResId;//描述图片资源ID
    /**
     * Gap in pixels kept from a display edge when getDescriptionFitX clamps the description.
     */
    private int mMarginParent;
    /**
     * Corner radius for the hole and outline, used only when mIsCycle is false.
     */
    private float radius = 0;
    private boolean mIsCycle = true;//标记是否为圆形，默认是圆形
    private boolean isStroke = true;//标记是否有描边,默认是有描边

    private boolean mDescriptionImageShowTop = false;
    /**
     * When true, onDraw skips the hole and description, leaving only the background colour.
     */
    boolean mHandy =false;

    private void init(float mX, float mY, float mWidth, float mHeight, int descriptionImageResId) {
        // Renders this view into a software bitmap so the CLEAR xfermode in drawMarkRegion erases
        // the already drawn background to transparent pixels, turning the region into a
        // see-through hole.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.mX = mX;
        this.mY = mY;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        mDescriptionImageResId = descriptionImageResId;
        mMarginParent = DisplayUtils.INSTANCE.dp2px(getContext(),DEFAULT_MARGIN_PARENT_DP);
        // Must run after the region fields are set, because it reads the region centre to choose
        // the arrow side.
        initArrowTipImage();
        initDescriptionImage();
        initDefaultBackground();
    }

    /**
     * Moves the region vertically for later draws without invalidating and without re-choosing the
     * arrow side, which depends only on X.
     */
    public void setmY(float mY) {
        this.mY = mY;
    }


    /**
     * true draws an oval filling the inset region, false a rounded rectangle using radius.
     */
    public void isCircle(boolean mIsCycle) {
        this.mIsCycle = mIsCycle;
    }

    /**
     * true puts the description's bottom edge at the region's top; false puts its top edge at the
     * region's bottom.
     */
    public void descriptionImageShowTop(boolean isTop) {
        mDescriptionImageShowTop = isTop;
    }

    private void initDefaultBackground() {
        setBackgroundColor(Color.parseColor(DEFAULT_BACKGROUND_COLOR_STRING));
    }

    private void initDescriptionImage() {
        // A resource id of zero or less means no description: mDescriptionImage stays null, both
        // size getters return 0 and nothing is drawn.
        if (mDescriptionImageResId <= 0) {//支持无描述图片
            return;
        }
        decodeDescriptionImage();
    }

    private void decodeDescriptionImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayUtils.INSTANCE.getDensityDpi();
        mDescriptionImage = BitmapFactory.decodeResource(getResources(), mDescriptionImageResId, options);
        // Makes the drawn width equal the DisplayUtils width times DESCRIPTION_SCREEN_WIDTH_SCALE:
        // a 720 px bitmap with a 1080 px width gets 1.5, and both dimensions scale by that factor.
        mDescriptionImageScale = DisplayUtils.INSTANCE.getWidthPixels() * DESCRIPTION_SCREEN_WIDTH_SCALE / mDescriptionImage.getWidth();//整屏切图
    }

    /**
     * Recycles both bitmaps but keeps the references, so call this only once the view will not
     * draw again.
     */
    public void onDestroy() {
        tryRecycleBitmap(mArrowTipImage);
        tryRecycleBitmap(mDescriptionImage);
    }

    private void tryRecycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    private void initArrowTipImage() {//决定显示左箭头还是右箭头
        int resId;
        // Example: x 100 and width 200 give centre 200, which is below half of a 1080 px width
        // (540), so the left tip is chosen; a centre at 540 or more picks the right tip.
        if (getMarkRegionCenterX() < DisplayUtils.INSTANCE.getWidthPixels() / HALF) {//区域中心小于总宽度的一半，显示为左指向。否则显示右指向
            resId = R.drawable.image_guide_left_tip;
            mArrowType = LEFT_ARROW_TIP;
        } else {
            resId = R.drawable.image_guide_right_tip;
            mArrowType = RIGHT_ARROW_TIP;
        }
        mArrowTipImage = BitmapFactory.decodeResource(getResources(), resId);
        mArrowTipImageScale = DisplayUtils.INSTANCE.getWidthPixels() * ARROW_SCREEN_WIDTH_SCALE / mArrowTipImage.getWidth();//屏幕宽度按规定比例切的图
    }

    private int getDescriptionWidth() {
        if (mDescriptionImage == null) {
            return 0;
        }
        // Truncates to whole pixels, so a 720 px bitmap at scale 1.5 gives 1080.
        return (int) (mDescriptionImage.getWidth() * mDescriptionImageScale);
    }

    private int getDescriptionHeight() {
        if (mDescriptionImage == null) {
            return 0;
        }
        return (int) (mDescriptionImage.getHeight() * mDescriptionImageScale);
    }

    private float getMarkRegionCenterX() {
        return mX + mWidth / HALF;
    }

    private float getMarkRegionCenterY() {
        return mY + mHeight / HALF;
    }

    private RectF getOutOvalRect() {
        RectF rectF = new RectF();
        rectF.left = mX;
        rectF.top = mY;
        rectF.right = mX + mWidth;
        rectF.bottom = mY + mHeight;
        return rectF;
    }

    private RectF getLightOvalRect() {
        RectF ovalRect = getOutOvalRect();
        /**
         * 镂空区域距离控件上下左右和的距离
         */
        RectF rect = new RectF();
        // Insets each side by STROKE_WIDTH: a region at (100, 100) sized 200 by 200 becomes the
        // rectangle 103, 103, 297, 297.
        rect.left = ovalRect.left + STROKE_WIDTH;
        rect.top = ovalRect.top + STROKE_WIDTH;
        rect.right = ovalRect.right - STROKE_WIDTH;
        rect.bottom = ovalRect.bottom - STROKE_WIDTH;
        return rect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // View paints the background colour before onDraw, so with mHandy set the overlay stays
        // dark and has no hole.
        if(!mHandy) {
            drawMarkRegion(canvas);
            drawDescriptionImage(canvas);
        }
    }

    public void updateHandy(boolean bool){
        mHandy = bool;
        // postInvalidate schedules the redraw through the view's message queue, so this may be
        // called off the UI thread.
        postInvalidate();
    }

    private void drawMarkRegion(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR makes every pixel the shape covers transparent instead of painting a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint strokePaint = null;
        if (isStroke) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(DisplayUtils.INSTANCE.dp2px(getContext(), 5));
            strokePaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        }

        // The outline is drawn after clearing, over the same rectangle, so half its width falls
        // inside the hole's edge.
        if (mIsCycle) {// 绘制圆形
            canvas.drawOval(getLightOvalRect(), paint);
            if (strokePaint != null) {
                canvas.drawOval(getLightOvalRect(), strokePaint);
            }
        } else {
            // 绘制矩形
            canvas.drawRoundRect(getLightOvalRect(), radius, radius, paint);
            if (strokePaint != null) {
                canvas.drawRoundRect(getLightOvalRect(), radius, radius, strokePaint);
            }
        }

        paint.setXfermode(null);
    }

    private void drawDescriptionImage(Canvas canvas) {
        if (mDescriptionImage == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        Matrix matrix = new Matrix();
        matrix.postScale(mDescriptionImageScale, mDescriptionImageScale);
        // Scale is applied first and translation second, so the offset is in display pixels and is
        // not itself scaled.
        matrix.postTranslate(getDescriptionTranslateX(), mDescriptionImageShowTop ? mY - getDescriptionHeight() : mY + mHeight);
        canvas.save();
        canvas.drawBitmap(mDescriptionImage, matrix, paint);
        canvas.restore();
    }


    private float getDescriptionTranslateX() {
        float translateX = 0;
        float arrowOffset = getDescriptionWidth() / HALF;
        // A left tip centres the description on the region's right edge and a right tip on its
        // left edge: x 100, width 200 and a 400 px description give 300 minus 200, which is 100,
        // before clamping.
        switch (mArrowType) {
            case LEFT_ARROW_TIP:
                translateX = mX + mWidth - arrowOffset;
                break;
            case RIGHT_ARROW_TIP:
                translateX = mX - arrowOffset;
                break;
        }
        return getDescriptionFitX(translateX);
    }

    /**
     * 防止描述图过于偏左或过于偏右
     */
    private float getDescriptionFitX(float translateX) {
        // A left overflow snaps to mMarginParent, and a right overflow right-aligns the image
        // mMarginParent short of the width. With width 1080, a 400 px image at 900 moves to 680
        // when the margin is 0, and an image wider than the display gets a negative X.
        if (translateX < 0) {
            return mMarginParent;
        } else if (translateX + getDescriptionWidth() > DisplayUtils.INSTANCE.getWidthPixels()) {
            return DisplayUtils.INSTANCE.getWidthPixels() - getDescriptionWidth() - mMarginParent;
        }
        return translateX;
    }

    public void setRadius(float radius) {
        // Takes effect on the next draw; nothing is invalidated here.
        this.radius = radius;
    }

    public void setStroke(boolean stroke) {
        isStroke = stroke;
    }
}
