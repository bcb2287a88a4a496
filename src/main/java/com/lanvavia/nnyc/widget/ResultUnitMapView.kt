/*
 * Draws a winding route of up to six unit nodes in two rows joined by a half circle on the left,
 * labels each node, and places a user avatar above the node whose unitId equals selectedUnitId.
 * fillData drives all geometry: it picks which units to show, pads them to six slots, places the
 * nodes from the sizes stored in onMeasure and from measuredWidth/measuredHeight, then builds the
 * route path, the two end quarter circles and the avatar rectangles, so it must run after the view
 * has been measured. selectNextUnit moves the avatar along a short path with changeToNextAnimator
 * and, when the animation ends, makes the next unit the highlighted one. onPreDraw rebuilds the
 * gradients that fade the route ends whenever more units lie outside the shown window.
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
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.helper.UnitMapViewHelper
import kotlin.math.ceil

/**
 * Registers itself as a pre-draw listener so the end gradients are rebuilt from the current
 * geometry just before each draw.
 */
class ResultUnitMapView : View, ViewTreeObserver.OnPreDrawListener {

    /**
     * One Paint is shared by every draw step, and each step sets only what it needs, so the call
     * order in onDraw decides which color, stroke width and shader carry over.
     */
    private val paint = Paint()
    /**
     * Holds the one-segment path used only by selectNextUnit for the avatar animation.
     */
    private val nextUnitPath = Path()

    private val startPoint = PointF()    //结束路线起点
    private val endPoint = PointF()      //结束路线终点

    /**
     * Clip boxes that limit each end circle to a single quarter; they are filled in
     * calculateBottomQuarterCircle and calculateTopQuarterCircle.
     */
    private val startClipRectF = RectF()
    private val endClipRectF = RectF()

    /**
     * The full route through the six slots, rebuilt by calculatePath and stroked in drawPath.
     */
    private val path = Path()
    /**
     * Measures nextUnitPath during the animation; each frame reads the position at a fraction of
     * the path's length.
     */
    internal val pathMeasure = PathMeasure()

    private val bottomQuarterCircleCenter = PointF()
    private val topQuarterCircleCenter = PointF()
    private val leftHalfCircleCenter = PointF()
    /**
     * Bounding oval of the half circle that joins slot 2 to slot 3; both the static route and the
     * animated path use it.
     */
    private val leftHalfCircleClipRectF = RectF()


    private val userAvatarBackgroundBitmap =
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.background_user_avatar
        )

    private val defaultUserAvatarBitmap =
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.image_default_head
        )


    /**
     * Stays null until the helper callback delivers a bitmap; until then drawUserAvatar draws only
     * the background frame.
     */
    internal var userAvatarBitmap: Bitmap? = null

    private var endRectFShader: LinearGradient? = null
    private var startRectFShader: LinearGradient? = null

    private var userAvatarRectF = RectF()
    private var userAvatarBackgroundRectF = RectF()
    /**
     * The avatar anchor as [x, y]: the learning node's center after convertData, then the animated
     * position during selectNextUnit; both avatar rects are derived from it.
     */
    internal var userAvatarBasePointArray = FloatArray(2)

    /**
     * Holds DISPLAY_UNIT_COUNT entries after convertData; slots without a unit hold null unitData.
     */
    private var unitViewDataList = arrayListOf<ResultUnitViewData>()

    /**
     * Keeps its previous value if no shown unit matches selectedUnitId, because convertData
     * assigns it only on a match.
     */
    private var learningUnitViewData = ResultUnitViewData()

    internal var selectedUnitId: Long? = null

    /**
     * The full list passed to fillData; it is compared with the shown window to decide whether the
     * route ends fade out.
     */
    private var unitDataList = arrayListOf<UnitData>()

    private val changeToNextAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * The slot right after the learning one; its unitData may be null when that slot is padding.
     */
    internal var nextUnitViewData: ResultUnitViewData? = null

    private var selectedNextUnitCallback: ((Long?) -> Unit)? = null

    /**
     * The window of at most six units chosen by calculateNeedShowUnit, before any padding.
     */
    private var needShowDataList: List<UnitData?> = arrayListOf()

    /**
     * Set in onMeasure to a quarter of the height below MARGIN_TOP, so two node rows 2 *
     * circleRadius apart fit with room left for the end quarter circles.
     */
    private var circleRadius = 0f

    private var verticalUnitMargin = 0f

    /**
     * Gap between neighbouring nodes in a row, so three nodes plus the half circle span the width
     * inside MARGIN_HORIZONTAL.
     */
    private var horizontalUnitMargin = 0f


    companion object {
        /**
         * Nodes are laid out three per row on two rows, so the window and group logic work in
         * threes and sixes.
         */
        private const val DISPLAY_UNIT_COUNT = 6

        private val MARGIN_HORIZONTAL = getDimenValue(R.dimen.dp_50)

        private val RADIUS_UNIT_OUTER = getDimenValue(R.dimen.dp_11).toFloat()

        private val RADIUS_UNIT_INNER = getDimenValue(R.dimen.dp_6).toFloat()

        private val SHORT_SIDE_USER_AVATAR_RECT = getDimenValue(R.dimen.dp_40)

        /**
         * The avatar frame is taller than it is wide by a factor of 1 / 0.86; for example, a short
         * side of 40 px gives 46.51, which is truncated to 46.
         */
        private val LONG_SIDE_USER_AVATAR_RECT =
            (SHORT_SIDE_USER_AVATAR_RECT.toDouble() / 0.86).toInt()

        private val MARGIN_BOTTOM_USER_AVATAR = getDimenValue(R.dimen.dp_14)

        private val MARGIN_TOP = getDimenValue(R.dimen.dp_14)
    }

    /**
     * Each constructor repeats the same setup: it takes the avatar bitmap from UnitMapViewHelper
     * when that bitmap is not null, hooks the animator to move the avatar and commit the next
     * unit, and registers the pre-draw listener. A change to one constructor has to be made in all
     * three.
     */
    constructor(context: Context?) : super(context) {
        UnitMapViewHelper.handelUserAvatarBitmap(
            context = this.context,
            defaultUserAvatarBitmap = defaultUserAvatarBitmap,
            userAvatarPaint = Paint()
        ) {
            it?.apply {
                userAvatarBitmap = this
            }
        }
        // Each frame moves the avatar anchor to the given progress along pathMeasure and
        // recomputes both avatar rects from it, the background first because the inner rect is
        // derived from it.
        changeToNextAnimator.addUpdateListener {
            val progress = it.animatedValue as Float
            pathMeasure.getPosTan(pathMeasure.length * progress, userAvatarBasePointArray, null)
            calculateUserAvatarBackgroundRect()
            calculateUserAvatarRect()
            invalidate()
        }
        changeToNextAnimator.addListener(object : AnimatorListenerAdapter() {
            // Commits the move: the next slot's unit becomes the highlighted one, or
            // selectedUnitId becomes null if there was no next slot or that slot was padding.
            // learningUnitViewData is not updated here; it changes on the next fillData.
            override fun onAnimationEnd(animation: Animator?) {
                selectedUnitId = nextUnitViewData?.unitData?.unitId
                invalidate()
            }
        })
        viewTreeObserver.addOnPreDrawListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        UnitMapViewHelper.handelUserAvatarBitmap(
            context = this.context,
            defaultUserAvatarBitmap = defaultUserAvatarBitmap,
            userAvatarPaint = Paint()
        ) {
            it?.apply {
                userAvatarBitmap = this
            }
        }
        changeToNextAnimator.addUpdateListener {
            val progress = it.animatedValue as Float
            pathMeasure.getPosTan(pathMeasure.length * progress, userAvatarBasePointArray, null)
            calculateUserAvatarBackgroundRect()
            calculateUserAvatarRect()
            invalidate()
        }
        changeToNextAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                selectedUnitId = nextUnitViewData?.unitData?.unitId
                invalidate()
            }
        })
        viewTreeObserver.addOnPreDrawListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        UnitMapViewHelper.handelUserAvatarBitmap(
            context = this.context,
            defaultUserAvatarBitmap = defaultUserAvatarBitmap,
            userAvatarPaint = Paint()
        ) {
            it?.apply {
                userAvatarBitmap = this
            }
        }
        changeToNextAnimator.addUpdateListener {
            val progress = it.animatedValue as Float
            pathMeasure.getPosTan(pathMeasure.length * progress, userAvatarBasePointArray, null)
            calculateUserAvatarBackgroundRect()
            calculateUserAvatarRect()
            invalidate()
        }
        changeToNextAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                selectedUnitId = nextUnitViewData?.unitData?.unitId
                invalidate()
            }
        })
        viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * Call order matters here. The window must exist before convertData, node positions before the
     * half circle and the path, and the half circle bounds before calculatePath adds its arc. The
     * avatar anchor set in convertData must exist before the rects are computed. The callback is
     * stored before checkNeedSelectedNextUnit so that it can fire within this call.
     */
    fun fillData(
        selectedUnitId: Long?,
        unitDataList: ArrayList<UnitData>,
        selectedNextUnitCallback: (Long?) -> Unit
    ) {
        this.selectedUnitId = selectedUnitId
        this.unitDataList = unitDataList
        calculateNeedShowUnit(unitDataList)
        calculateStartPoint(measuredWidth, measuredHeight)
        calculateEndPoint(measuredWidth)
        convertData(startPoint.x, startPoint.y, needShowDataList.toMutableList())
        calculateLeftHalfCircle()
        calculatePath()
        calculateBottomQuarterCircle()
        calculateTopQuarterCircle()
        calculateUserAvatarBackgroundRect()
        calculateUserAvatarRect()
        this.selectedNextUnitCallback = selectedNextUnitCallback
        checkNeedSelectedNextUnit()
        invalidate()
    }

    /**
     * Builds a path from the learning node to the next slot and animates the avatar along it over
     * 500 ms.
     */
    fun selectNextUnit() {
        nextUnitPath.reset()
        nextUnitPath
            .moveTo(learningUnitViewData.unitPointF.x, learningUnitViewData.unitPointF.y)
        // indexOf uses data-class equality on the unit data and both points. Index 2 is the end of
        // the bottom row, so the avatar follows the left half circle up to slot 3 instead of a
        // straight line. Otherwise it moves straight to the next node, or towards (0, 0) if there
        // is none.
        if (unitViewDataList.indexOf(learningUnitViewData) == 2) {
            nextUnitPath.addArc(leftHalfCircleClipRectF, 90f, 180f)
        } else {
            nextUnitPath.lineTo(
                nextUnitViewData?.unitPointF?.x ?: 0f,
                nextUnitViewData?.unitPointF?.y ?: 0f
            )
        }
        pathMeasure.setPath(nextUnitPath, false)
        changeToNextAnimator.duration = 500L
        changeToNextAnimator.start()
    }

    private fun checkNeedSelectedNextUnit() {
        // Only a learning unit with more than one star triggers the callback, and only when the
        // next slot holds a real unit; a null star count counts as zero.
        if ((learningUnitViewData.unitData?.stars ?: 0) > 1) {
            val tempCallback = selectedNextUnitCallback
            if ((nextUnitViewData?.unitData != null) && (tempCallback != null)) {
                tempCallback.invoke(nextUnitViewData?.unitData?.unitId)
            }
        }
    }

    /**
     * Writes into unitDataList, so fillData passes a copy made with toMutableList and
     * needShowDataList stays unpadded.
     */
    private fun convertData(
        startX: Float,
        startY: Float,
        unitDataList: MutableList<UnitData?>
    ) {
        var tempX = startX
        var tempY = startY
        var learningUnitIndex = 0
        unitViewDataList.clear()
        // Pad with empty slots so that a full set of unit positions is always laid out
        for (i in 0 until (DISPLAY_UNIT_COUNT - unitDataList.size)) {
            unitDataList.add(null)
        }
        // Each slot is placed relative to the previous one; the callback returns the new point as
        // the base for the next index.
        unitDataList.forEachIndexed { index, unitData ->
            val unitViewData = ResultUnitViewData()
            unitViewData.unitData = unitData
            calculateUnitPoint(tempX, tempY, index, unitViewData.unitPointF) { x, y ->
                tempX = x
                tempY = y
            }
            calculateUnitNamePoint(unitViewData.unitPointF, unitViewData.unitNamePointF)
            if (unitIsLearning(unitData)) {
                userAvatarBasePointArray[0] = unitViewData.unitPointF.x
                userAvatarBasePointArray[1] = unitViewData.unitPointF.y
                learningUnitViewData = unitViewData
                learningUnitIndex = index
            }
            unitViewDataList.add(unitViewData)
        }
        // nextUnitViewData is the slot after the learning one, or null when none follows, and
        // that slot may be padding.
        if (learningUnitIndex < (unitViewDataList.size - 1)) {
            nextUnitViewData = unitViewDataList[learningUnitIndex + 1]
        } else {
            nextUnitViewData = null
        }
    }

    private fun unitIsLearning(unitData: UnitData?): Boolean =
        unitData?.unitId == selectedUnitId

    /**
     * True when the window starts at the first unit overall, in which case the bottom end is drawn
     * without a fade; two empty lists also give true.
     */
    private fun isNoUnitBefore(): Boolean =
        unitViewDataList.firstOrNull()?.unitData?.unitId == unitDataList.firstOrNull()?.unitId

    /**
     * Same check for the top end: the last non-padding slot is compared with the last unit in the
     * full list.
     */
    private fun isNoUnitAfter(): Boolean =
        unitViewDataList.lastOrNull { it.unitData != null }?.unitData?.unitId == unitDataList.lastOrNull()?.unitId

    /**
     * Places the start of the label text 16 dp left of the node center and its baseline 32 dp
     * below it.
     */
    private fun calculateUnitNamePoint(unitPoint: PointF, unitNamePoint: PointF) {
        unitNamePoint.x = unitPoint.x - getDimenValue(R.dimen.dp_16)
        unitNamePoint.y = unitPoint.y + getDimenValue(R.dimen.dp_32)
    }

    /**
     * With node 2 at (100, 164), node 3 at (100, 64) and circleRadius 50, the oval spans x 50..150
     * and y 64..164. That makes a circle whose bottom touches node 2 and whose top touches node 3.
     */
    private fun calculateLeftHalfCircle() {
        if (unitViewDataList.size < 4) return
        leftHalfCircleCenter.x = unitViewDataList[2].unitPointF.x
        leftHalfCircleCenter.y = unitViewDataList[2].unitPointF.y - (circleRadius)
        leftHalfCircleClipRectF.left = unitViewDataList[2].unitPointF.x - (circleRadius)
        leftHalfCircleClipRectF.top = unitViewDataList[3].unitPointF.y
        leftHalfCircleClipRectF.right = unitViewDataList[2].unitPointF.x + (circleRadius)
        leftHalfCircleClipRectF.bottom = unitViewDataList[2].unitPointF.y
    }

    private fun calculateNeedShowUnit(
        unitDataList: ArrayList<UnitData>
    ) {
        needShowDataList =
            if (unitDataList.size <= DISPLAY_UNIT_COUNT) {
                unitDataList
            } else {
                // Show the group of three that holds the learning unit, plus the following group
                val indexTemp = 3 * ceil((findLearningUnitIndex(unitDataList) + 1) / 3.0f)
                    .toInt() - 3
                var startIndex = if (indexTemp < 0) {
                    0
                } else {
                    indexTemp
                }
                // When fewer than six units remain from startIndex, the window moves back one row.
                // For example, with 7 units and the learning one at index 6, indexTemp = 3 *
                // ceil(7 / 3) - 3 = 6, startIndex drops to 3, and the window is indices 3..6: four
                // units, later padded to six. With 8 units and index 4, indexTemp is 3, too few
                // units remain, and the window becomes 0..5.
                if ((unitDataList.size - startIndex) < 6) {
                    startIndex -= 3
                }
                // For an ArrayList, subList returns a view backed by the passed list, not a copy.
                unitDataList.subList(
                    startIndex,
                    if ((unitDataList.size - startIndex) >= 6) {
                        startIndex + 6
                    } else {
                        unitDataList.size
                    }
                )
            }
    }

    /**
     * Returns the first match, or 0 when no unit matches, which selects the first group.
     */
    private fun findLearningUnitIndex(unitDataList: ArrayList<UnitData>): Int {
        unitDataList.forEachIndexed { index, unitData ->
            if (unitIsLearning(unitData)) return index
        }
        return 0
    }

    /**
     * The route enters from the bottom edge, MARGIN_HORIZONTAL in from the right; node 0 sits one
     * circleRadius up and to the left of this point.
     */
    private fun calculateStartPoint(width: Int, height: Int) {
        startPoint.x = (width - MARGIN_HORIZONTAL).toFloat()
        startPoint.y = height.toFloat()
    }

    private fun calculateEndPoint(width: Int) {
        endPoint.x = (width - MARGIN_HORIZONTAL).toFloat()
        endPoint.y = 0f
    }

    /**
     * With node 0 at (400, 164) and circleRadius 50, the circle is centered at (400, 214) on the
     * bottom edge. The clip keeps its upper-right quarter, which is the curve from node 0 down to
     * the edge, and is widened by 5 dp so the stroke is not cut.
     */
    private fun calculateBottomQuarterCircle() {
        unitViewDataList.firstOrNull()?.unitPointF.apply {
            if (this == null) return
            bottomQuarterCircleCenter.x = this.x
            bottomQuarterCircleCenter.y = this.y + circleRadius
            startClipRectF.left = this.x
            startClipRectF.top = this.y - getDimenValue(R.dimen.dp_5)
            startClipRectF.right = this.x + circleRadius + getDimenValue(R.dimen.dp_5)
            startClipRectF.bottom = this.y + circleRadius
        }
    }

    /**
     * Mirrors the bottom end at the top: the circle is centered one circleRadius above the last
     * slot and clipped to the lower-right quarter, which rises from that node toward the top edge.
     */
    private fun calculateTopQuarterCircle() {
        unitViewDataList.lastOrNull()?.unitPointF.apply {
            if (this == null) return
            topQuarterCircleCenter.x = this.x
            topQuarterCircleCenter.y = this.y - circleRadius
            endClipRectF.left = this.x
            endClipRectF.top = 0f
            endClipRectF.right = this.x + circleRadius + getDimenValue(R.dimen.dp_5)
            endClipRectF.bottom = this.y + getDimenValue(R.dimen.dp_5)
        }
    }

    /**
     * Trace with base (450, 214), circleRadius 50 and horizontalUnitMargin 150: slot 0 is at (400,
     * 164), slots 1 and 2 at (250, 164) and (100, 164), slot 3 one row up at (100, 64), and slots
     * 4 and 5 at (250, 64) and (400, 64).
     */
    private fun calculateUnitPoint(
        baseX: Float,
        baseY: Float,
        index: Int,
        pointF: PointF,
        callback: (Float, Float) -> Unit
    ) {
        when (index) {
            0 -> {
                pointF.x = baseX - circleRadius
                pointF.y = baseY - circleRadius
            }
            1, 2 -> {
                pointF.x = baseX - horizontalUnitMargin
                pointF.y = baseY
            }
            3 -> {
                pointF.x = baseX
                pointF.y = baseY - (circleRadius * 2)
            }
            4, 5 -> {
                pointF.x = baseX + horizontalUnitMargin
                pointF.y = baseY
            }
        }
        callback(pointF.x, pointF.y)
    }

    /**
     * Slot 3 starts a new contour after the arc, so the route runs along the bottom row, round the
     * half circle, then along the top row; padding slots are still part of the route.
     */
    private fun calculatePath() {
        path.reset()
        unitViewDataList.forEachIndexed { index, unitViewData ->
            when (index) {
                0 -> path.moveTo(unitViewData.unitPointF.x, unitViewData.unitPointF.y)
                3 -> {
                    path.addArc(leftHalfCircleClipRectF, 90f, 180f)
                    path.moveTo(unitViewData.unitPointF.x, unitViewData.unitPointF.y)
                }
                else -> path.lineTo(unitViewData.unitPointF.x, unitViewData.unitPointF.y)
            }

        }
    }

    /**
     * Centers the frame horizontally on the anchor with its bottom MARGIN_BOTTOM_USER_AVATAR above
     * it, so the avatar floats over the node.
     */
    internal fun calculateUserAvatarBackgroundRect() {
        userAvatarBackgroundRectF.left =
            userAvatarBasePointArray[0] - (SHORT_SIDE_USER_AVATAR_RECT / 2)
        userAvatarBackgroundRectF.top =
            userAvatarBasePointArray[1] - MARGIN_BOTTOM_USER_AVATAR - LONG_SIDE_USER_AVATAR_RECT
        userAvatarBackgroundRectF.right =
            userAvatarBackgroundRectF.left + SHORT_SIDE_USER_AVATAR_RECT
        userAvatarBackgroundRectF.bottom =
            userAvatarBackgroundRectF.top + LONG_SIDE_USER_AVATAR_RECT
    }

    /**
     * Insets the picture by 6 dp on three sides, and at the bottom by the extra frame height plus
     * 6 dp, so the picture is square with SHORT_SIDE_USER_AVATAR_RECT minus 12 dp on each side.
     */
    internal fun calculateUserAvatarRect() {
        userAvatarRectF.left = userAvatarBackgroundRectF.left + getDimenValue(R.dimen.dp_6)
        userAvatarRectF.top = userAvatarBackgroundRectF.top + getDimenValue(R.dimen.dp_6)
        userAvatarRectF.right = userAvatarBackgroundRectF.right - getDimenValue(R.dimen.dp_6)
        userAvatarRectF.bottom =
            userAvatarBackgroundRectF.bottom -
                    (LONG_SIDE_USER_AVATAR_RECT - SHORT_SIDE_USER_AVATAR_RECT) - getDimenValue(R.dimen.dp_6)
    }

    /**
     * Sets the color and stroke width that the quarter circles reuse afterwards.
     */
    private fun drawPath(canvas: Canvas?) {
        if (canvas == null) return
        paint.color = Color.parseColor("#E8DACC")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = getDimenValue(R.dimen.dp_10)
        canvas.drawPath(path, paint)
    }

    /**
     * Slots without a unit or with a blank name are skipped, so padding slots show the route but
     * no node; the highlighted unit gets the main color and larger text.
     */
    private fun drawUnits(canvas: Canvas?) {
        if (canvas == null) return
        paint.style = Paint.Style.FILL
        paint.shader = null
        paint.isFakeBoldText = true
        unitViewDataList.forEach {
            val unitData = it.unitData ?: return@forEach
            if (unitData.unitName.isNullOrBlank()) return@forEach
            val unitPoint = it.unitPointF
            val unitNamePoint = it.unitNamePointF
            paint.color = Color.parseColor("#E8DACC")
            canvas.drawCircle(
                unitPoint.x,
                unitPoint.y,
                RADIUS_UNIT_OUTER,
                paint
            )

            paint.color = Color.parseColor("#ffffff")
            canvas.drawCircle(
                unitPoint.x,
                unitPoint.y,
                RADIUS_UNIT_INNER,
                paint
            )

            if (unitIsLearning(it.unitData)) {
                paint.color = getColorValue(R.color.app_main_color)
                paint.textSize = getDimenValue(R.dimen.dp_15)
            } else {
                paint.color = getColorValue(R.color.orange_E8DACC)
                paint.textSize = getDimenValue(R.dimen.dp_13)
            }

            canvas.drawText(
                unitData.unitName ?: "",
                unitNamePoint.x,
                unitNamePoint.y,
                paint
            )
        }
    }

    private fun drawQuarterCircle(
        drawCenter: PointF,
        clipRect: RectF,
        canvas: Canvas?,
        paintSetCallback: ((Paint) -> Unit)? = null
    ) {
        if (canvas == null) return
        paint.style = Paint.Style.STROKE
        paintSetCallback?.invoke(paint)
        // save and restore confine the clip to this circle, so later drawing is not clipped.
        canvas.save()
        canvas.clipRect(clipRect)
        canvas.drawCircle(
            drawCenter.x,
            drawCenter.y,
            circleRadius,
            paint
        )
        canvas.restore()
    }

    private fun drawUserAvatar(canvas: Canvas?) {
        canvas?.apply {
            canvas.drawBitmap(
                userAvatarBackgroundBitmap,
                null,
                userAvatarBackgroundRectF,
                paint
            )

            userAvatarBitmap?.let {
                canvas.drawBitmap(
                    it,
                    null,
                    userAvatarRectF,
                    paint
                )
            }
        }
    }

    /**
     * Example: a height of 214 px, MARGIN_TOP of 14 px, a width of 500 px and MARGIN_HORIZONTAL of
     * 50 px give circleRadius 50, verticalUnitMargin 100 and horizontalUnitMargin (500 - 100 -
     * 100) / 2 = 150. Only the size fields change here; node positions need a new fillData.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        circleRadius = (height - MARGIN_TOP) / 4.0f
        verticalUnitMargin = 2 * circleRadius
        horizontalUnitMargin = (width - 2 * MARGIN_HORIZONTAL - 2 * circleRadius) / 2.0f
    }

    /**
     * Removing the listener first keeps a single registration when the constructor has already
     * added it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.removeOnPreDrawListener(this)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Draws in this order: the route stroke, then the two end quarters in the same color and width
     * with an optional fade shader. The shader is cleared before the nodes and the avatar are
     * drawn.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawPath(canvas)

        drawQuarterCircle(
            bottomQuarterCircleCenter,
            startClipRectF,
            canvas
        ) {
            paint.shader =
                if (isNoUnitBefore()) null else startRectFShader
        }

        drawQuarterCircle(
            topQuarterCircleCenter,
            endClipRectF,
            canvas
        ) {
            paint.shader =
                if (isNoUnitAfter()) null else endRectFShader
        }
        paint.shader = null
        drawUnits(canvas)
        drawUserAvatar(canvas)
    }

    /**
     * Each gradient runs one circleRadius long, from transparent at the outer end to the route
     * color at the node; returning true lets the draw go ahead.
     */
    override fun onPreDraw(): Boolean {
        endRectFShader = LinearGradient(
            topQuarterCircleCenter.x,
            topQuarterCircleCenter.y,
            topQuarterCircleCenter.x,
            topQuarterCircleCenter.y + circleRadius,
            Color.parseColor("#00ffffff"),
            Color.parseColor("#E8DACC"),
            Shader.TileMode.CLAMP
        )
        startRectFShader = LinearGradient(
            bottomQuarterCircleCenter.x,
            bottomQuarterCircleCenter.y,
            bottomQuarterCircleCenter.x,
            bottomQuarterCircleCenter.y - circleRadius,
            Color.parseColor("#00ffffff"),
            Color.parseColor("#E8DACC"),
            Shader.TileMode.CLAMP
        )
        return true
    }

    /**
     * Carries one slot: the unit (or null for padding), the node center and the label position.
     */
    data class ResultUnitViewData(
        var unitData: UnitData? = null,
        val unitPointF: PointF = PointF(),
        val unitNamePointF: PointF = PointF()
    )
}
