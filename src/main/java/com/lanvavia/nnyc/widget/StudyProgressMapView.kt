/*
 * Lays the units of a list out bottom-up in a tall view that is meant to be scrolled, and draws
 * them with the drawing and geometry helpers in UnitMapViewHelper. fillData stores the list and
 * the selection. calculateUnits then runs on every width change and stores each unit's positions
 * in its UnitViewData, which onDraw and the hit test read back. A tap found by findUnit starts
 * moveToUnit, which animates moveProgress from 0 to 1 while the avatar is drawn between the old
 * and the new unit, and reports the new unit only when the animation ends.
 */
package com.lanvavia.nnyc.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.UnitMapViewHelper

/**
 * The unit map of a book: one hexagon per unit, the first unit at the bottom and each following
 * unit HEIGHT_UNIT dp higher, zigzagging left and right along a road. Finished units show their
 * stars, the unit being learned shows its progress, and the selected unit carries the user's
 * avatar with the learning progress running round its hexagon. Tapping another unit moves the
 * avatar there (after a confirmation when the current unit is half learned) and reports the unit
 * through the selected callback.
 */
class StudyProgressMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 六边形外接圆半径 (px)
         */
        val OUTER_HEXAGON_RADIUS: Float = ScreenHelper.dp2px(40f)

        /**
         * 白色内六边形的半径 (px)
         */
        private val INNER_HEXAGON_RADIUS: Float = OUTER_HEXAGON_RADIUS - ScreenHelper.dp2px(7f)

        /**
         * 每个单元占用的高度 (dp)
         */
        const val HEIGHT_UNIT: Float = 130f

        /**
         * Length in milliseconds of the avatar's move from one unit to another.
         */
        private const val MOVE_DURATION = 400L
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val roadPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = ScreenHelper.dp2px(10f)
        color = Color.parseColor("#E8DACC")
    }
    private val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val hexagonPath = Path()
    private val roadPath = Path()

    private val starActiveBitmap = decodeBitmap(R.drawable.icon_result_star_small_solid)
    private val starNoActiveBitmap = decodeBitmap(R.drawable.icon_result_star_small_empty)
    private val finishedNutBitmap = decodeBitmap(R.drawable.image_pine_cone)
    /**
     * Built once from the finished nut when the view is created, so both nuts have the same size.
     */
    private val noLearnedNutBitmap = grayBitmap(finishedNutBitmap)
    private val userAvatarBackgroundBitmap = decodeBitmap(R.drawable.background_user_avatar)
    private val defaultUserAvatarBitmap = decodeBitmap(R.drawable.image_default_head)
    private var userAvatarBitmap: Bitmap? = null

    private val unitViewDataList = ArrayList<UnitViewData>()
    private var selectedUnit: UnitViewData? = null
    /**
     * The unit the avatar is leaving while a move animates; outside a move it is not used for
     * drawing.
     */
    private var lastSelectedUnit: UnitViewData? = null
    /**
     * Runs from 0 to 1 during a move; 1 means the avatar stands on selectedUnit.
     */
    private var moveProgress = 1f
    private var selectedCallback: ((UnitData?) -> Unit)? = null

    /**
     * Each frame stores the animated fraction and redraws. This update listener stays attached
     * because removeAllListeners in moveToUnit removes only the start/end listeners.
     */
    private val moveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = MOVE_DURATION
        addUpdateListener {
            moveProgress = it.animatedValue as Float
            invalidate()
        }
    }

    init {
        // When the helper hands back null, userAvatarBitmap stays null.
        UnitMapViewHelper.handelUserAvatarBitmap(context, defaultUserAvatarBitmap, Paint()) {
            // Until the avatar arrives only its frame is drawn.
            it?.let { bitmap ->
                userAvatarBitmap = bitmap
                invalidate()
            }
        }
    }

    /**
     * Shows [list] (first unit at the bottom) with the unit [unitId] selected; when no unit has
     * that id the first unit is selected.
     */
    fun fillData(unitId: Long?, list: ArrayList<UnitViewData>) {
        unitViewDataList.clear()
        unitViewDataList.addAll(list)
        // Without a matching id, or with a null unitId and no unit whose id is null, the first
        // unit is chosen; an empty list leaves nothing selected.
        selectedUnit = unitViewDataList.find { it.unitData?.unitId == unitId } ?: unitViewDataList.firstOrNull()
        // Setting the previous selection equal to the new one, with moveProgress at 1, puts the
        // avatar straight on the unit with no leftover animation.
        lastSelectedUnit = selectedUnit
        moveProgress = 1f
        // onSizeChanged only fires when the size changes, so a view that is already laid out
        // computes the new positions here. requestLayout is still needed because the height
        // depends on the unit count.
        if (width > 0) {
            calculateUnits(width)
        }
        requestLayout()
        invalidate()
    }

    /**
     * [callback] gets the unit the user moved to.
     */
    fun setSelectedCallback(callback: (UnitData?) -> Unit) {
        selectedCallback = callback
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Each unit takes HEIGHT_UNIT dp, so 5 units need 650 dp of height.
        val height = ScreenHelper.dip2px(HEIGHT_UNIT) * unitViewDataList.size
        // coerceAtLeast keeps the full height even when the parent offers less (AT_MOST), so no
        // unit is cut off and a scrolling parent has to scroll.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec).coerceAtLeast(height))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateUnits(w)
    }

    /**
     * Unit i sits in the (size - i - 1)th slot from the top, so the first unit is at the bottom;
     * the columns run centre, right, centre, left, ...
     */
    private fun calculateUnits(width: Int) {
        val unitHeight = ScreenHelper.dip2px(HEIGHT_UNIT)
        val size = unitViewDataList.size
        unitViewDataList.forEachIndexed { index, unitViewData ->
            val xOffset = when (index % 4) {
                1 -> width / 4
                3 -> -width / 4
                else -> 0
            }
            // Example: with 5 units, index 0 is in slot 4, so its centre is at y = 4.5 unit
            // heights, the lowest; index 4 is at 0.5 unit heights, the top.
            val center = Point(width / 2 + xOffset, (size - index - 1) * unitHeight + unitHeight / 2)
            unitViewData.centerPoint = center
            unitViewData.outerHexagonPointsData =
                    UnitMapViewHelper.calculateHexagonVertexPoints(center, OUTER_HEXAGON_RADIUS)
            unitViewData.innerHexagonPointsData =
                    UnitMapViewHelper.calculateHexagonVertexPoints(center, INNER_HEXAGON_RADIUS)
            unitViewData.nutRect = UnitMapViewHelper.calculateNutRect(center)
            // The text position depends on whether the unit is being learned, so it reflects the
            // data at layout time, not at draw time.
            unitViewData.unitNamePoint =
                    UnitMapViewHelper.calculateUnitTextPoint(center, UnitMapViewHelper.unitInLearning(unitViewData))
            unitViewData.starRectList = UnitMapViewHelper.calculateStarCenterPoints(center)
            unitViewData.progressTextPoint = UnitMapViewHelper.calculateProgressTextPoint(center)
        }
        calculateRoad()
    }

    private fun calculateRoad() {
        roadPath.reset()
        // Units with no centre yet are skipped, and the road joins the neighbours on either side
        // of them.
        var previous: Point? = null
        unitViewDataList.forEach {
            val center = it.centerPoint ?: return@forEach
            val from = previous
            if (from == null) {
                roadPath.moveTo(center.x.toFloat(), center.y.toFloat())
            } else {
                val middleY = (from.y + center.y) / 2f
                // Both control points sit on the horizontal line halfway between the two centres,
                // so the road leaves each unit vertically and bends sideways in an S between them.
                roadPath.cubicTo(from.x.toFloat(), middleY, center.x.toFloat(), middleY,
                        center.x.toFloat(), center.y.toFloat())
            }
            previous = center
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The road is drawn first so the hexagons cover its ends; the avatar is drawn last, on top
        // of everything.
        canvas.drawPath(roadPath, roadPaint)
        unitViewDataList.forEach { drawUnit(canvas, it) }
        selectedUnit?.let { drawSelectedProgress(canvas, it) }
        drawUserAvatar(canvas)
    }

    private fun drawUnit(canvas: Canvas, unitViewData: UnitViewData) {
        // The shared paint is reset before each unit, because the helpers may leave a shader,
        // colour or style on it.
        paint.reset()
        paint.isAntiAlias = true
        when {
            UnitMapViewHelper.unitHasLearnedFinished(unitViewData) -> UnitMapViewHelper.drawFinishedUnit(
                    starActiveBitmap, starNoActiveBitmap, finishedNutBitmap, canvas, paint, unitViewData, hexagonPath)
            UnitMapViewHelper.unitInLearning(unitViewData) -> UnitMapViewHelper.drawLearningUnit(
                    canvas, unitViewData, hexagonPath, paint, progressText(unitViewData))
            else -> UnitMapViewHelper.drawNoLearnedUnit(noLearnedNutBitmap, unitViewData, canvas, hexagonPath, paint)
        }
    }

    private fun progressText(unitViewData: UnitViewData): String {
        val progress = UnitMapViewHelper.getValidProgress(unitViewData.unitData?.rate?.toFloat())
        // The fraction is scaled to a percentage and truncated, not rounded: 0.456 shows as 45%.
        return "${(progress * 100).toInt()}%"
    }

    /**
     * The learning progress of the selected unit runs clockwise round its inner hexagon from the
     * top vertex, with a dot at its head.
     */
    private fun drawSelectedProgress(canvas: Canvas, unitViewData: UnitViewData) {
        if (!UnitMapViewHelper.unitInLearning(unitViewData)) return
        val center = unitViewData.centerPoint ?: return
        val points = unitViewData.innerHexagonPointsData ?: return
        // The path is built along six hexagon vertices, so fewer points draw nothing. A progress
        // of 0 or less draws nothing either.
        if (points.size < 6) return
        val progress = UnitMapViewHelper.getValidProgress(unitViewData.unitData?.rate?.toFloat())
        if (progress <= 0f) return
        val endPoint = UnitMapViewHelper.calculateLearningProgressPoint(progress, points)
        val pathAndShader = UnitMapViewHelper.calculateLearningProgressPath(
                center, endPoint, progress, UnitMapViewHelper.getFilledSideCount(progress), points) ?: return
        paint.reset()
        paint.isAntiAlias = true
        paint.shader = pathAndShader.second
        UnitMapViewHelper.drawSelectedLearningProgressPath(canvas, pathAndShader.first, paint)
        // The shader is cleared so the head dot is drawn in the flat orange colour and not with
        // the gradient.
        paint.shader = null
        paint.color = Color.parseColor("#FB6617")
        UnitMapViewHelper.drawSelectedLearningProgressPoint(
                canvas, paint, floatArrayOf(endPoint.x.toFloat(), endPoint.y.toFloat()))
    }

    private fun drawUserAvatar(canvas: Canvas) {
        val selected = selectedUnit ?: return
        // While moving, the centre is interpolated between the previous and the new unit by
        // moveProgress; if no centre comes back, no avatar is drawn.
        val center = if (moveProgress < 1f) {
            UnitMapViewHelper.calculateUserAvatarMoveCenterPoint(lastSelectedUnit, selected, moveProgress)
        } else {
            selected.centerPoint
        } ?: return
        val backgroundRect = UnitMapViewHelper.calculateUserAvatarBackgroundRect(center, null)
        val avatarRect = UnitMapViewHelper.calculateUserAvatarRect(backgroundRect)
        avatarPaint.reset()
        avatarPaint.isAntiAlias = true
        UnitMapViewHelper.drawUserAvatarSelector(canvas, userAvatarBackgroundBitmap, userAvatarBitmap,
                backgroundRect, avatarRect, avatarPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // DOWN is claimed only over a unit, so touches elsewhere stay with the parent, for
            // example for scrolling.
            MotionEvent.ACTION_DOWN -> return findUnit(event.x, event.y) != null
            MotionEvent.ACTION_UP -> {
                // The hit test runs again at the lift point, so a press that ends off the unit
                // selects nothing.
                val unit = findUnit(event.x, event.y) ?: return false
                performClick()
                onUnitClicked(unit)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Overridden so that the accessibility click issued on ACTION_UP goes through a visible
     * performClick.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }

    private fun findUnit(x: Float, y: Float): UnitViewData? {
        return unitViewDataList.firstOrNull {
            val center = it.centerPoint ?: return@firstOrNull false
            // The hit area is the hexagon's circumscribed circle; where circles overlap, the unit
            // earlier in the list wins.
            UnitMapViewHelper.calculateTwoPointsDistance(x.toInt(), y.toInt(), center.x, center.y) <= OUTER_HEXAGON_RADIUS
        }
    }

    private fun onUnitClicked(unit: UnitViewData) {
        // Taps during a running move are ignored, so the animation never restarts halfway.
        if (moveAnimator.isRunning) return
        val current = selectedUnit
        if (UnitMapViewHelper.isSelectedSameUnit(current, unit)) return
        // Leaving a unit that is half learned needs the user's confirmation.
        if (UnitMapViewHelper.unitInLearning(current)) {
            UnitMapViewHelper.showChangeUnitAlertDialog(current?.unitData?.unitName, unit.unitData?.unitName, context) {
                moveToUnit(unit)
            }
        } else {
            moveToUnit(unit)
        }
    }

    private fun moveToUnit(unit: UnitViewData) {
        lastSelectedUnit = selectedUnit
        selectedUnit = unit
        moveProgress = 0f
        // Earlier end listeners are dropped so that only the newest move reports its unit. The
        // callback fires only after the avatar has arrived.
        moveAnimator.removeAllListeners()
        moveAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                moveProgress = 1f
                invalidate()
                selectedCallback?.invoke(unit.unitData)
            }
        })
        moveAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling a running animator still calls its end listener, so moveProgress returns to 1
        // and the callback still fires for the pending unit.
        moveAnimator.cancel()
    }

    /**
     * Decodes a drawable resource; drawables that are not bitmaps (shapes, vectors) are rendered
     * into one.
     */
    private fun decodeBitmap(resId: Int): Bitmap {
        // decodeResource returns null for drawables that are not bitmaps, which takes the
        // rendering path below.
        BitmapFactory.decodeResource(resources, resId)?.let { return it }
        val drawable = ContextCompat.getDrawable(context, resId)
        // Drawables with no intrinsic size (they report -1) get a 24 dp square, with at least 1 px
        // so createBitmap gets a valid size.
        val defaultSize = ScreenHelper.dip2px(24f).coerceAtLeast(1)
        val width = drawable?.intrinsicWidth?.takeIf { it > 0 } ?: defaultSize
        val height = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: defaultSize
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable?.let {
            it.setBounds(0, 0, width, height)
            it.draw(Canvas(bitmap))
        }
        return bitmap
    }

    /**
     * The nut of a unit not learned yet is the grey version of the finished one.
     */
    private fun grayBitmap(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val grayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Saturation 0 removes all colour, and an alpha of 160 of 255 also fades the grey
            // copy.
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            alpha = 160
        }
        Canvas(output).drawBitmap(source, 0f, 0f, grayPaint)
        return output
    }
}
