package com.lanvavia.nnyc.module.captcha.swipe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import java.util.Random

/**
 *  描述:滑动拼图验证码。图片上随机挖出一块拼图，拼图块从最左边开始，随滑动值水平移动，
 *  松手时位置与缺口相差不超过允许误差即验证通过。
 */
class SwipeCaptchaView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnCaptchaMatchCallback {
        fun matchSuccess(swipeCaptchaView: SwipeCaptchaView?)

        fun matchFailed(swipeCaptchaView: SwipeCaptchaView?)
    }

    private val random = Random()
    private val captchaWidth = dp(48f).toInt()
    private val captchaHeight = dp(48f).toInt()
    private val matchDeviation = dp(4f)

    private val captchaPath = Path()
    private var captchaX = 0
    private var captchaY = 0
    private var dragOffset = 0

    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#99000000")
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        maskFilter = BlurMaskFilter(dp(4f), BlurMaskFilter.Blur.SOLID)
    }
    private var maskBitmap: Bitmap? = null
    private var maskShadowBitmap: Bitmap? = null
    private var isDrawMask = false
    private var onCaptchaMatchCallback: OnCaptchaMatchCallback? = null

    /**
     * The largest swipe value: the piece's left edge then touches the right edge of the image.
     */
    val maxSwipeValue: Int
        get() = Math.max(0, width - captchaWidth)

    fun setOnCaptchaMatchCallback(callback: OnCaptchaMatchCallback?) {
        onCaptchaMatchCallback = callback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // ImageView sets the drawable's bounds only after this call, so the piece is cut later.
        post { createCaptcha() }
    }

    /**
     * Cuts a new piece at a random place of the current image and puts the piece back at the start.
     */
    fun createCaptcha() {
        if (drawable == null || width <= captchaWidth || height <= captchaHeight) return
        createCaptchaPath()
        createMask()
        dragOffset = 0
        isDrawMask = true
        invalidate()
    }

    /**
     * Moves the piece back to the start without changing the gap.
     */
    fun resetCaptcha() {
        dragOffset = 0
        invalidate()
    }

    fun setCurrentSwipeValue(value: Int) {
        dragOffset = Math.max(0, Math.min(value, maxSwipeValue))
        invalidate()
    }

    /**
     * Compares the piece's position with the gap and reports the result.
     */
    fun matchCaptcha() {
        val callback = onCaptchaMatchCallback ?: return
        if (!isDrawMask) return
        if (Math.abs(dragOffset - captchaX) <= matchDeviation) {
            callback.matchSuccess(this)
        } else {
            callback.matchFailed(this)
        }
    }

    /**
     * The gap lies in the right two thirds of the image so the piece always has to be dragged.
     * Its outline is a square with a round knob on the top and on the right side.
     */
    private fun createCaptchaPath() {
        val gap = captchaWidth / 3
        val minX = Math.max(width / 3, captchaWidth)
        val maxX = width - captchaWidth - gap
        captchaX = if (maxX > minX) minX + random.nextInt(maxX - minX) else Math.max(0, maxX)
        val maxY = height - captchaHeight - gap
        captchaY = if (maxY > gap) gap + random.nextInt(maxY - gap) else 0

        val left = captchaX.toFloat()
        val top = captchaY.toFloat()
        val right = left + captchaWidth
        val bottom = top + captchaHeight
        val knob = gap / 2f
        captchaPath.reset()
        captchaPath.moveTo(left, top)
        captchaPath.lineTo(left + gap, top)
        captchaPath.arcTo(RectF(left + gap, top - knob, left + 2 * gap, top + knob), 180f, 180f, false)
        captchaPath.lineTo(right, top)
        captchaPath.lineTo(right, top + gap)
        captchaPath.arcTo(RectF(right - knob, top + gap, right + knob, top + 2 * gap), 270f, 180f, false)
        captchaPath.lineTo(right, bottom)
        captchaPath.lineTo(left, bottom)
        captchaPath.close()
    }

    /**
     * Renders the image as shown, keeps only the part inside the piece outline, and makes a
     * shadow of the same shape.
     */
    private fun createMask() {
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val imageCanvas = Canvas(image)
        imageCanvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        imageMatrix?.let { imageCanvas.concat(it) }
        drawable.draw(imageCanvas)

        val mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(mask)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskCanvas.drawPath(captchaPath, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        maskCanvas.drawBitmap(image, 0f, 0f, paint)
        image.recycle()

        maskBitmap?.recycle()
        maskShadowBitmap?.recycle()
        maskBitmap = mask
        maskShadowBitmap = mask.extractAlpha()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isDrawMask) return
        // The gap stays dark at its place; the piece is drawn dragOffset from the left edge.
        canvas.drawPath(captchaPath, holePaint)
        val offsetX = (dragOffset - captchaX).toFloat()
        maskShadowBitmap?.let { canvas.drawBitmap(it, offsetX, 0f, shadowPaint) }
        maskBitmap?.let { canvas.drawBitmap(it, offsetX, 0f, maskPaint) }
    }

    private fun dp(value: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
