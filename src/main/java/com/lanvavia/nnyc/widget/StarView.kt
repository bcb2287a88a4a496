/*
 * Shows a star that fills in. An empty star bitmap is stretched over the whole view, and a solid
 * star bitmap is drawn on top of it inside a rectangle that grows out from the view's center while
 * a 0-to-1 ValueAnimator runs. onMeasure stores the size and center, each animator update
 * recomputes the solid rectangle and invalidates, and onDraw paints both bitmaps.
 */
package com.lanvavia.nnyc.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import com.lanvavia.nnyc.R

class StarView : View {

    companion object {
        private const val FILLED_DURATION_DEFAULT = 500L
    }

    /**
     * Decoded here so a view built without attributes still has both images; initView may replace
     * them.
     */
    private var emptyStarBitmap: Bitmap? = BitmapFactory.decodeResource(context?.resources, R.drawable.icon_result_star_small_empty)
    private var solidStarBitmap: Bitmap? = BitmapFactory.decodeResource(context?.resources, R.drawable.icon_result_star_small_solid)
    /**
     * width and height are still 0 while fields initialize, so this starts empty until onMeasure
     * sets its right and bottom.
     */
    private val emptyStarRectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    private val solidStarRectF = RectF()
    private val paint = Paint()
    private val centerPoint = PointF()
    private var filledStartCallback: (() -> Unit)? = null

    /**
     * Skips initView, so this view keeps the bitmaps decoded by the field initializers and the
     * default duration.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    /**
     * Kotlin runs every property initializer and the init block before a secondary constructor
     * body, so this runs after initFilledAnimator and must push the styled duration onto the
     * already configured animator. Index 0 is the empty star, 1 the duration in milliseconds and 2
     * the solid star; a drawable that is not a BitmapDrawable falls back to the built-in resource.
     */
    private fun initView(attrs: AttributeSet?) {
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.StarView)
        animatorDuration = typedArray?.getInteger(1, FILLED_DURATION_DEFAULT.toInt())?.toLong()
        filledAnimator.duration = animatorDuration ?: FILLED_DURATION_DEFAULT
        val indexEmptyStar = typedArray?.getDrawable(0)
        val indexSolidStar = typedArray?.getDrawable(2)
        emptyStarBitmap = (indexEmptyStar as? BitmapDrawable)?.bitmap ?: BitmapFactory.decodeResource(context?.resources, R.drawable.icon_result_star_small_empty)
        solidStarBitmap = (indexSolidStar as? BitmapDrawable)?.bitmap ?: BitmapFactory.decodeResource(context?.resources, R.drawable.icon_result_star_small_solid)
        typedArray?.recycle()
    }

    private var animatorDuration: Long? = FILLED_DURATION_DEFAULT

    private val filledAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    init {
        initFilledAnimator()
    }

    private fun initFilledAnimator() {
        filledAnimator.duration = animatorDuration ?: FILLED_DURATION_DEFAULT
        // animatedValue already passes through this interpolator, so calculateSolidStarRectF
        // receives its output; any value above 1 makes the solid star larger than the view.
        filledAnimator.interpolator = FastOverShootInterpolator(3.0f)
        filledAnimator.addUpdateListener { calculateSolidStarRectF(it.animatedValue as Float); invalidate() }
        filledAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Fires when the animation ends, not when it starts, and Android also calls
                // onAnimationEnd after cancel.
                filledStartCallback?.invoke()
            }
        })
    }

    /**
     * Each call replaces the stored callback, and passing null clears it.
     */
    fun startFilled(filledStartCallback: (() -> Unit)? = null) {
        this.filledStartCallback = filledStartCallback
        filledAnimator.start()
    }

    /**
     * Scales the full view size by progress around the center: for a 100 by 80 view at progress
     * 0.5, the center is (50, 40) and the rect is 25..75 by 20..60.
     */
    private fun calculateSolidStarRectF(progress: Float) {
        solidStarRectF.left = centerPoint.x - width * progress / 2
        solidStarRectF.top = centerPoint.y - height * progress / 2
        solidStarRectF.right = centerPoint.x + width * progress / 2
        solidStarRectF.bottom = centerPoint.y + height * progress / 2
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        emptyStarRectF.right = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        emptyStarRectF.bottom = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        solidStarRectF.left = MeasureSpec.getSize(widthMeasureSpec).toFloat() / 2
        solidStarRectF.top = MeasureSpec.getSize(heightMeasureSpec).toFloat() / 2
        solidStarRectF.right = MeasureSpec.getSize(heightMeasureSpec).toFloat() / 2
        solidStarRectF.bottom = MeasureSpec.getSize(heightMeasureSpec).toFloat() / 2
        // Center that calculateSolidStarRectF grows the solid star around.
        centerPoint.x = MeasureSpec.getSize(widthMeasureSpec) / 2f
        centerPoint.y = MeasureSpec.getSize(heightMeasureSpec) / 2f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The empty star goes first so the solid star covers it.
        drawStar(canvas, emptyStarBitmap, emptyStarRectF)
        drawStar(canvas, solidStarBitmap, solidStarRectF)
    }

    private fun drawStar(canvas: Canvas?, bitmap: Bitmap?, rectF: RectF) {
        // A null bitmap or canvas draws nothing; the null source rect scales the whole bitmap into
        // rectF.
        bitmap?.also { canvas?.drawBitmap(it, null, rectF, paint) }
    }

}
