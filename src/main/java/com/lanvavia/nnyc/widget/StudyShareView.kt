/*
 * Renders a shareable study summary card onto a Canvas: a background image, a rounded app logo
 * with a title, and a light panel holding the avatar, nickname, date, today's word count, days
 * kept and a QR code. Every position is written in units of a 375-wide layout and multiplied by
 * scale. onMeasure derives scale from the measured width and fills the rects and points that
 * onDraw reads. setBackgroundUrl crops the logo to the measured logo rect and starts asynchronous
 * loads whose callbacks store bitmaps and invalidate, so it must follow a measure pass; fillData
 * and setQRImage only swap state and request a redraw.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.helper.DateHelper
import com.lanvavia.nnyc.helper.ViewHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener
import com.garrevik.framework.imageloader.ImageLoader

class StudyShareView : View {

    companion object {
        /**
         * Layout width the hard-coded offsets are written against; a view measured 750 px wide
         * gets scale 2, so the 21-unit logo inset becomes 42 px.
         */
        private const val VIRTUAL_WIDTH = 375F
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Pixels per layout unit; stays 1 until onMeasure runs calculateScale.
     */
    private var scale = 1F

    private var backgroundUrl: String? = null
    private var backgroundBitmapRect = Rect()
    private var backgroundBitmap: Bitmap? = null
    /**
     * Passed to the background load as its fallback, so a failed download still yields a
     * background.
     */
    private var backgroundDefaultBitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.image_study_bg)

    //白色框
    private var outerRoundedRect = RectF()
    /**
     * Inset 5 units inside the outer rect and painted over it, so the outer rect shows only as a
     * thin border.
     */
    private var innerRoundedRect = RectF()

    //头像
    private var defaultUserAvatar: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.image_default_head)
    /**
     * Circular copy of the avatar sized to userAvatarRect; stays null, and no avatar is drawn,
     * until the avatar load calls back.
     */
    private var userAvatarCircleBitmap: Bitmap? = null
    private var userAvatarRect = RectF()

    //用户昵称
    private var userNickname: String? = UserInfoManager.getUserNickname()
    /**
     * Only its height is read, to place the nickname baseline below the avatar top.
     */
    private var userNicknameRect: Rect = Rect()
    private var userNicknamePoint: PointF = PointF()

    //日期
    private var dateBitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.icon_date)
    private var dateBitmapRect: RectF = RectF()

    /**
     * Read once when the view is created and not refreshed afterwards.
     */
    private var dateString: String? = DateHelper.getWeekAndDateInEnglish()
    private var dateStringPoint: PointF = PointF()

    //今日练习量
    private var wordCount: Int = 0
    private val wordCountPoint: PointF = PointF()
    private val wordCountHintPoint: PointF = PointF()

    //已坚持天数
    private var insistDays: Int = 0
    private val insistDaysPoint: PointF = PointF()
    private val insistDaysHintPoint: PointF = PointF()

    //二维码
    private var qrCodeBitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.image_qr)
    private val qrCodeRect: RectF = RectF()
    private val qrHintPoint = PointF()
    private val qrHintRect = Rect()

    //logo
    private var appLogoBitmap: Bitmap? = null
    private var appLogoBitmapRect: Rect = Rect()

    //logo旁边的标题
    private val appLogoTitlePoint: PointF = PointF()

    /**
     * Shared by every bitmap draw and by the panel fills, which overwrite its color.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shared by all text; each draw sets color and size first, so calls do not depend on one
     * another's settings.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val qrCodePaint = Paint()

    private var appLogoTitleString: String = context.getString(R.string.share_title)


    /**
     * Order matters: scale comes first, and later steps read earlier results (nickname point uses
     * the avatar rect, date icon uses the nickname x, QR rect uses the hint point and hint width).
     * Sizes come straight from the specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureHeight = MeasureSpec.getSize(heightMeasureSpec)
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        calculateScale(measureWidth)
        calculateBackgroundRect(measureWidth, measureHeight)
        calculateAppLogoRect()
        calculateAppLogoTitlePoint()
        calculateRoundedRect(measureWidth, measureHeight)
        calculateUserAvatarRect()
        calculateUserNicknamePoint()
        calculateDateBitmapRect()
        calculateDateStringPoint()
        calculateWordCountTextPoint()
        calculateInsistDaysTextPoint()
        calculateQrHint()
        calculateQrCodeRect()
    }

    /**
     * Drawn back to front: background and logo first, then the panel, then everything placed on
     * the panel.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawBackground(canvas, backgroundBitmap)
        drawAppLogo(canvas, appLogoBitmap)
        drawLogoTitle(canvas, appLogoTitleString)
        drawRoundedRect(canvas)
        drawUserAvatar(canvas, userAvatarCircleBitmap)
        drawText(canvas, userNickname, R.color.text_title_color, 15F, userNicknamePoint)
        drawDateBitmap(canvas, dateBitmap)
        drawText(canvas, dateString, R.color.secondary_text_color, 14F, dateStringPoint)
        drawText(canvas, wordCount.toString(), R.color.app_main_color, 34F, wordCountPoint)
        drawText(canvas, context.getString(R.string.today_word_count), R.color.text_title_color, 13F, wordCountHintPoint)
        drawText(canvas, insistDays.toString(), R.color.app_main_color, 34F, insistDaysPoint)
        drawText(canvas, context.getString(R.string.insist_days), R.color.text_title_color, 13F, insistDaysHintPoint)
        drawText(canvas, context.getString(R.string.qr_hint), R.color.gray_666666, 10F, qrHintPoint)
        drawQrCode(canvas, qrCodeBitmap)
    }

    /**
     * A null URL, or a logo rect not yet sized by onMeasure, leaves everything unchanged.
     * Otherwise the logo is rebuilt synchronously and two loads start; each callback invalidates
     * on its own, so the images may appear on separate frames.
     */
    fun setBackgroundUrl(url: String?) {
        if (url == null) return
        if (dataNoValid()) {
            LogHelper.w("StudyShareView:", "BitmapRect size is 0")
            return
        }
        backgroundUrl = url
        appLogoBitmap = cropAppLogoBitmap()

        downloadImage(backgroundUrl, backgroundDefaultBitmap) {
            backgroundBitmap = it
            invalidate()
        }
        // Uses whatever avatar URL UserInfoManager returns now; if it is null no load starts and
        // no avatar is drawn.
        downloadImage(UserInfoManager.getUserAvatar(), defaultUserAvatar) {
            userAvatarCircleBitmap = cropUserAvatarBitmap(it)
            invalidate()
        }
    }

    /**
     * True while the logo rect has zero width or height, as before the first onMeasure or below 11
     * px of width, where 36 × scale truncates to 0; Bitmap.createBitmap rejects a zero size.
     */
    private fun dataNoValid(): Boolean {
        return appLogoBitmapRect.width() == 0 || appLogoBitmapRect.height() == 0 ||
                appLogoBitmapRect.width() == 0 || appLogoBitmapRect.height() == 0 ||
                appLogoBitmapRect.width() == 0 || appLogoBitmapRect.height() == 0
    }

    fun fillData(wordCount: Int?, insistDays: Int?) {
        // Either value missing drops the whole update, so the two numbers never change separately.
        if (wordCount == null || insistDays == null) return
        this.wordCount = wordCount
        this.insistDays = insistDays
        invalidate()
    }

    fun setQRImage(bitmap: Bitmap?) {
        // A null bitmap keeps the current one, initially the bundled QR image.
        if (bitmap == null) return
        qrCodeBitmap = bitmap
        invalidate()
    }

    private fun calculateScale(measureWidth: Int) {
        // For example, 750 / 375 gives scale 2.
        scale = measureWidth / VIRTUAL_WIDTH
    }

    private fun calculateBackgroundRect(width: Int, height: Int) {
        // Spans the whole measured area, so the background is stretched to the view regardless of
        // its aspect ratio.
        backgroundBitmapRect.left = 0
        backgroundBitmapRect.top = 0
        backgroundBitmapRect.right = width
        backgroundBitmapRect.bottom = height
    }

    private fun calculateAppLogoRect() {
        // Each edge is truncated to Int; at scale 2 the rect is left 42, top 36, right 114, bottom
        // 108.
        appLogoBitmapRect.left = (21F * scale).toInt()
        appLogoBitmapRect.top = (18F * scale).toInt()
        appLogoBitmapRect.right = appLogoBitmapRect.left + (36F * scale).toInt()
        appLogoBitmapRect.bottom = appLogoBitmapRect.top + (36F * scale).toInt()
    }

    private fun calculateAppLogoTitlePoint() {
        // At scale 2 this is x = 114 + 20 = 124.
        appLogoTitlePoint.x = appLogoBitmapRect.right + scale * 10F
        // Baseline one third of the logo height above its bottom: 108 − 72 / 3 = 84 at scale 2.
        appLogoTitlePoint.y = appLogoBitmapRect.bottom - appLogoBitmapRect.height() / 3F
    }

    private fun calculateRoundedRect(width: Int, height: Int) {
        // At width 750, height 1400 and scale 2 the outer rect is 40, 638, 710, 1340 and the inner
        // one 50, 648, 700, 1330.
        outerRoundedRect.left = 20F * scale
        outerRoundedRect.top = 319F * scale
        outerRoundedRect.right = width - 20F * scale
        outerRoundedRect.bottom = height - 30F * scale
        innerRoundedRect.left = outerRoundedRect.left + 5F * scale
        innerRoundedRect.top = outerRoundedRect.top + 5F * scale
        innerRoundedRect.right = outerRoundedRect.right - 5F * scale
        innerRoundedRect.bottom = outerRoundedRect.bottom - 5F * scale
    }

    private fun calculateUserAvatarRect() {
        userAvatarRect.left = innerRoundedRect.left + 20F * scale
        userAvatarRect.top = innerRoundedRect.top + 20F * scale
        userAvatarRect.right = userAvatarRect.left + 44F * scale
        userAvatarRect.bottom = userAvatarRect.top + 44F * scale
        // Nickname bounds are measured here because calculateUserNicknamePoint, run next, needs
        // their height.
        ViewHelper.measureDrawTextRect(userNickname, userNicknameRect, 15F * scale, textPaint)
    }

    private fun calculateUserNicknamePoint() {
        userNicknamePoint.x = userAvatarRect.right + 12F * scale
        userNicknamePoint.y = userAvatarRect.top + userNicknameRect.height()
    }

    private fun calculateDateBitmapRect() {
        dateBitmapRect.left = userNicknamePoint.x
        // The 16-unit date icon sits under the nickname's x, its bottom 2 units above the avatar's
        // bottom.
        dateBitmapRect.bottom = userAvatarRect.bottom - 2F * scale
        dateBitmapRect.right = dateBitmapRect.left + 16F * scale
        dateBitmapRect.top = dateBitmapRect.bottom - 16F * scale
    }

    private fun calculateDateStringPoint() {
        dateStringPoint.x = dateBitmapRect.right + 4F * scale
        // Baseline is the icon bottom plus an offset ViewHelper computes from dateString and
        // textPaint.
        dateStringPoint.y = dateBitmapRect.bottom + ViewHelper.getDrawTextYOffset(dateString, textPaint)
    }

    private fun calculateWordCountTextPoint() {
        wordCountPoint.x = userAvatarRect.left
        // Count baseline 42 units and hint baseline 20 units above the panel's inner bottom: 1246
        // and 1290 at scale 2.
        wordCountPoint.y = innerRoundedRect.bottom - 42F * scale
        wordCountHintPoint.x = wordCountPoint.x
        wordCountHintPoint.y = innerRoundedRect.bottom - 20F * scale
    }

    private fun calculateInsistDaysTextPoint() {
        // The days column repeats the word-count column 90 units to the right on the same
        // baselines.
        insistDaysPoint.x = wordCountPoint.x + 90F * scale
        insistDaysPoint.y = wordCountPoint.y
        insistDaysHintPoint.x = wordCountHintPoint.x + 90F * scale
        insistDaysHintPoint.y = wordCountHintPoint.y
    }

    private fun calculateQrHint() {
        qrHintPoint.y = wordCountHintPoint.y
        // The hint starts 110 units left of the inner right edge, on the same baseline as the
        // other hints.
        qrHintPoint.x = innerRoundedRect.right - 110F * scale
        ViewHelper.measureDrawTextRect(context.getString(R.string.qr_hint), qrHintRect, 10F * scale, textPaint)
    }

    private fun calculateQrCodeRect() {
        // Centers the 44-unit square over the hint text: left is the hint x plus half its measured
        // width minus 22 units; bottom sits 12 units above the hint baseline.
        qrCodeRect.left = qrHintPoint.x + qrHintRect.width() / 2F - 22F * scale
        qrCodeRect.bottom = qrHintPoint.y - 12F * scale
        qrCodeRect.top = qrCodeRect.bottom - 44F * scale
        qrCodeRect.right = qrCodeRect.left + 44F * scale
    }

    /**
     * 对App_Logo截取圆角
     */
    private fun cropAppLogoBitmap(): Bitmap {
        // Draws a rounded rect as a mask, then draws the logo with SRC_IN so logo pixels survive
        // only where the mask is opaque.
        val appLogoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        val croppedBitmap = Bitmap.createBitmap(appLogoBitmapRect.width(), appLogoBitmapRect.height(), Bitmap.Config.ARGB_8888)
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(croppedBitmap)
        val rect: RectF = RectF(0F, 0F, appLogoBitmapRect.width().toFloat(), appLogoBitmapRect.height().toFloat())
        // Corner radius is a fixed 12 px, not multiplied by scale as the panel corners are.
        canvas.drawRoundRect(rect, 12F, 12F, paint)
        // Set only after the mask is drawn; drawing the mask under SRC_IN onto the empty bitmap
        // would leave it transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(appLogoBitmap, null, rect, paint)
        return croppedBitmap
    }

    /**
     * 对用户头像截取为圆形
     */
    private fun cropUserAvatarBitmap(originalBitmap: Bitmap?): Bitmap? {
        if (originalBitmap == null) return null
        // Sized from the avatar rect at callback time, truncated to whole pixels.
        val bitmap = Bitmap.createBitmap(userAvatarRect.width().toInt(), userAvatarRect.height().toInt(), Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)
        val rect = Rect(0, 0, userAvatarRect.width().toInt(), userAvatarRect.height().toInt())
        // Radius is half the width using integer division, e.g. 88 / 2 = 44 at scale 2.
        canvas.drawCircle(rect.centerX().toFloat(), rect.centerY().toFloat(), (rect.width() / 2).toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(originalBitmap, null, rect, paint)
        return bitmap
    }

    private fun downloadImage(url: String?, defaultBitmap: Bitmap? = null, finishCallback: (bitmap: Bitmap?) -> Unit) {
        // A null URL means the callback never runs, so the caller's field keeps its previous
        // value.
        if (url == null) return
        val listener1 = object : ImageLoadListener {
            override fun onLoadFailed(e: Exception?): Boolean {
                // On failure the callback receives the fallback only when one was given; otherwise
                // it is not called.
                defaultBitmap?.let(finishCallback)
                return true
            }

            override fun <T> onLoadSuccess(result: T?): Boolean {
                // A result that is not a Bitmap reaches the callback as null.
                finishCallback(result as? Bitmap)
                return true
            }
        }
        val config = ImageConfig.Builder()
                .imageLoadListener(listener1).asBitmap()
                .build()
        ImageLoader.instance().loadImage(context, url, config, null)
    }


    private fun drawBackground(canvas: Canvas?, bitmap: Bitmap?) {
        if (canvas == null) return
        // The background stays blank until its load calls back, since backgroundBitmap starts
        // null.
        if (bitmap == null) return
        canvas.drawBitmap(bitmap, null, backgroundBitmapRect, paint)
    }

    private fun drawAppLogo(canvas: Canvas?, bitmap: Bitmap?) {
        if (canvas == null) return
        if (bitmap == null) return

        canvas.drawBitmap(bitmap, null, appLogoBitmapRect, paint)
    }

    private fun drawLogoTitle(canvas: Canvas?, title: String?) {
        if (canvas == null) return
        if (title == null) return
        textPaint.color = getColorValue(R.color.colorWhite)
        textPaint.textSize = 15F * scale
        // The shadow is cleared right after drawing, so the later drawText calls sharing textPaint
        // draw without it.
        textPaint.setShadowLayer(2 * scale, 0F, 1F * scale, getColorValue(R.color.black_27))
        canvas.drawText(title, appLogoTitlePoint.x, appLogoTitlePoint.y, textPaint)
        textPaint.clearShadowLayer()
    }

    private fun drawRoundedRect(canvas: Canvas?) {
        if (canvas == null) return
        // The outer rect is filled first and the inner one painted over it.
        paint.color = getColorValue(R.color.white_20)
        canvas.drawRoundRect(outerRoundedRect, 12F * scale, 12F * scale, paint)
        paint.color = getColorValue(R.color.white_94)
        canvas.drawRoundRect(innerRoundedRect, 12F * scale, 12F * scale, paint)
    }

    private fun drawUserAvatar(canvas: Canvas?, bitmap: Bitmap?) {
        if (canvas == null) return
        if (bitmap == null) return
        canvas.drawBitmap(bitmap, null, userAvatarRect, paint)
    }

    private fun drawDateBitmap(canvas: Canvas?, bitmap: Bitmap?) {
        if (canvas == null) return
        if (bitmap == null) return
        canvas.drawBitmap(bitmap, null, dateBitmapRect, paint)
    }

    private fun drawText(canvas: Canvas?, content: String?, color: Int, size: Float, point: PointF) {
        if (canvas == null) return
        if (content == null) return
        textPaint.color = getColorValue(color)
        textPaint.textSize = size * scale
        canvas.drawText(content, point.x, point.y, textPaint)
    }

    private fun drawQrCode(canvas: Canvas?, bitmap: Bitmap?) {
        if (canvas == null) return
        if (bitmap == null) return
        canvas.drawBitmap(bitmap, null, qrCodeRect, qrCodePaint)
    }
}
