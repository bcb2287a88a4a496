/*
 * Geometry and Canvas drawing helpers for a study map in which each unit is drawn as a hexagon,
 * together with its stars, nut icon, name, progress and the user's avatar. The calculate functions
 * turn a unit's center point into vertex lists, rects and text anchors. The draw functions read
 * those values from UnitViewData fields and paint them with a Paint and Path that the caller
 * supplies. Every draw function changes that shared Paint, and some also reset or append to the
 * shared Path. So each function sets the fields it needs, and a few rely on fields left by an
 * earlier call. Learning progress is a fraction that is walked along the hexagon's six sides, each
 * side worth about 0.1667. Predicates near the end classify a unit by its status and rate.
 */
package com.lanvavia.nnyc.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.SweepGradient

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.data.remote.UnitLearnStatus
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.widget.StudyProgressMapView
import com.lanvavia.nnyc.widget.UnitViewData
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener
import com.garrevik.framework.imageloader.ImageLoader

import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object UnitMapViewHelper {
    /**
     * Returns six vertices in screen order: top, then clockwise, ending at the upper left. For
     * example, center (0,0) and radius 100 give (0,-100), (86,-50), (86,50), (0,100), (-86,50),
     * (-86,-50), with each offset truncated by toInt. A null center gives an empty list.
     */
    fun calculateHexagonVertexPoints(centerPoint: Point?, radius: Float): List<Point> {
        return centerPoint?.let { center ->
            val sine30 = sin(Math.PI / 6)
            val sine60 = sin(Math.PI / 3)
            val topPoint = Point().apply {
                x = center.x
                y = center.y - radius.toInt()
            }
            val topRightPoint = Point().apply {
                x = center.x + (sine60 * radius).toInt()
                y = center.y - (sine30 * radius).toInt()
            }
            val bottomRightPoint = Point().apply {
                x = center.x + (sine60 * radius).toInt()
                y = center.y + (sine30 * radius).toInt()
            }
            val bottomPoint = Point().apply {
                x = center.x
                y = center.y + radius.toInt()
            }
            val bottomLeftPoint = Point().apply {
                x = center.x - (sine60 * radius).toInt()
                y = center.y + (sine30 * radius).toInt()
            }
            val topLeftPoint = Point().apply {
                x = center.x - (sine60 * radius).toInt()
                y = center.y - (sine30 * radius).toInt()
            }
            // The order matters: drawHexagon opens the path at index 0 and closes it at index 5,
            // and the progress functions walk the sides by index.
            listOf(
                topPoint,
                topRightPoint,
                bottomRightPoint,
                bottomPoint,
                bottomLeftPoint,
                topLeftPoint
            )
        } ?: emptyList()
    }

    /**
     * The nut rect is 2×dp_12 wide and dp_24 tall, centered horizontally on the center point, with
     * its bottom edge on the center's y. The bitmap therefore sits just above the center. A null
     * center gives an empty Rect.
     */
    fun calculateNutRect(centerPoint: Point?): Rect {
        return centerPoint?.let {
            Rect().apply {
                left = it.x - getDimenValue(R.dimen.dp_12).toInt()
                top = it.y - getDimenValue(R.dimen.dp_24).toInt()
                bottom = it.y
                right = it.x + getDimenValue(R.dimen.dp_12).toInt()
            }
        } ?: Rect()
    }

    /**
     * 单元完成度文字位置
     */
    fun calculateProgressTextPoint(centerPoint: Point?): Point {
        // The text anchor is the center moved down by dp_18. A null center gives Point(), which is
        // (0,0).
        return centerPoint?.let {
            return@let Point().apply {
                x = it.x
                y = it.y + getDimenValue(R.dimen.dp_18).toInt()
            }
        } ?: Point()
    }

    /**
     * 单元名称文字位置
     */
    fun calculateUnitTextPoint(centerPoint: Point?, isLearningUnit: Boolean = false): Point {
        return centerPoint?.let {
            return@let Point().apply {
                x = it.x
                // The name of a learning unit sits on the center line, which leaves room for the
                // progress text below it. Other units put the name dp_14 lower.
                y = it.y + (if (isLearningUnit) 0f else getDimenValue(R.dimen.dp_14)).toInt()
            }
        } ?: Point()
    }

    /**
     * 计算星星中心位置
     */
    fun calculateStarCenterPoints(centerPoint: Point?): List<Rect> {
        // Each star occupies a square of half-size dp_11 around its anchor point.
        fun Point.getStarRectByCenterPoint() = Rect().apply {
            left = x - getDimenValue(R.dimen.dp_11).toInt()
            top = y - getDimenValue(R.dimen.dp_11).toInt()
            bottom = y + getDimenValue(R.dimen.dp_11).toInt()
            right = x + getDimenValue(R.dimen.dp_11).toInt()
        }
        return centerPoint?.let {
            // The three anchors lie below the center, because screen y grows downward. With R =
            // 100 they sit at offsets (-43,75), (0,100) and (43,75): sin30·sin60·R ≈ 0.433R
            // sideways and sin²60·R = 0.75R down.
            val starRadius = StudyProgressMapView.OUTER_HEXAGON_RADIUS
            val sine30 = sin(Math.PI / 6)
            val sine60 = sin(Math.PI / 3)
            val topLeftPoint = Point().apply {
                x = it.x - (sine30 * (starRadius * sine60)).toInt()
                y = it.y + (starRadius * sine60 * sine60).toInt()
            }
            val topPoint = Point().apply { x = it.x; y = it.y + starRadius.toInt() }
            val topRightPoint = Point().apply {
                x = it.x + (sine30 * (starRadius * sine60)).toInt()
                y = it.y + (starRadius * sine60 * sine60).toInt()
            }
            listOf(topLeftPoint, topPoint, topRightPoint).asSequence().map {
                it.getStarRectByCenterPoint()
            }.toList()
        } ?: emptyList()
    }

    /**
     * pointList must hold at least six vertices in the order produced by
     * calculateHexagonVertexPoints. The result is the point along the current side that matches
     * the progress. For example, progress 0.25 gives filledSideCount 1 (0.25/0.1667 ≈ 1.4997).
     * currentLength is then (0.25−0.1667)·6·side ≈ 0.5·side, so the point lies about halfway
     * between vertex 1 and vertex 2.
     */
    fun calculateLearningProgressPoint(progress: Float, pointList: List<Point>): Point {
        val filledSideCount = getFilledSideCount(progress)
        // The modulo wraps the side index: when filledSideCount is 5, the next vertex is index 0,
        // which closes the loop back to the top.
        val pointX = pointList[filledSideCount % 6].x
        val pointY = pointList[filledSideCount % 6].y
        val nextPointX = pointList[(filledSideCount + 1) % 6].x
        val nextPointY = pointList[(filledSideCount + 1) % 6].y
        val sideLength = calculateTwoPointsDistance(pointX, pointY, nextPointX, nextPointY)
        // 每条边约占 1/6 的进度，计算在当前边上已走过的长度
        val currentLength = (progress - filledSideCount * 0.1667) * 6 * sideLength

        // The point is found by linear interpolation from the side's start vertex toward its end
        // vertex, using the fraction currentLength/sideLength.
        return Point().apply {
            x = ((nextPointX - pointX) * currentLength / sideLength + pointX).toInt()
            y = (currentLength * (nextPointY - pointY) / sideLength + pointY).toInt()
        }
    }

    /**
     * 贝塞尔曲线
     */
    fun quadFormula(start: Float, data: Float, end: Float, progress: Double): Double {
        // This is the quadratic Bézier term (1−t)²·start + 2t(1−t)·data + t²·end. For example,
        // start 0, data 10, end 0 and t 0.5 give 5.
        return start * (1 - 2 * progress + progress.pow(2.0)) +
                data * (2 * progress - 2 * progress.pow(2.0)) +
                end * progress.pow(2.0)
    }

    /**
     * 学习进度颜色
     */
    private val hexagonProgressColorArray = intArrayOf(
        Color.parseColor("#FFCA27"),
        Color.parseColor("#FFBE26"),
        Color.parseColor("#FEA724"),
        Color.parseColor("#FE9B23"),
        Color.parseColor("#FE8B26"),
        Color.parseColor("#FD682D"),
        Color.parseColor("#Fd5830")
    )

    fun calculateLearningProgressPath(
        centerPoint: Point,
        endPoint: Point?,
        progress: Float,
        filledSideCount: Int,
        pointList: List<Point>
    ): Pair<Path, Shader>? {
        return endPoint?.let { _ ->
            val progressPath = Path()
            // The gradient stops start with the first color at position 0. Then one stop is added
            // for each vertex reached, and a final stop sits at position 1, the end point.
            val colorArray = mutableListOf<Int>(hexagonProgressColorArray[0])
            val positionArray = mutableListOf<Float>(0f)
            (0..filledSideCount).forEach { sideIndex ->
                if (sideIndex % 6 == 0) {
                    // Only index 0 reaches this branch, because filledSideCount is at most 5. The
                    // path therefore starts at the top vertex.
                    progressPath.moveTo(pointList[sideIndex].x.toFloat(), pointList[sideIndex].y.toFloat())
                } else {
                    progressPath.lineTo(pointList[sideIndex].x.toFloat(), pointList[sideIndex].y.toFloat())
                    colorArray.add(hexagonProgressColorArray[sideIndex])
                    // Each stop position is the fraction of the drawn progress covered by that
                    // vertex. For example, progress 0.4 and filledSideCount 2 give stops at
                    // 0.1667/0.4 ≈ 0.417 and 0.8335/0.4 ≈ 0.834, then 1 at the end point.
                    positionArray.add(sideIndex * 0.1667f / progress)
                }
            }
            // The color after the last filled side is used for the partial side that runs to the
            // end point. With filledSideCount at most 5, the largest index here is 6, the last
            // entry of the color array.
            colorArray.add(hexagonProgressColorArray[filledSideCount + 1])
            positionArray.add(1f)
            progressPath.lineTo(endPoint.x.toFloat(), endPoint.y.toFloat())
            val sweepGradient = SweepGradient(
                centerPoint.x.toFloat(),
                centerPoint.y.toFloat(),
                colorArray.toIntArray(),
                positionArray.toFloatArray()
            )
            val matrix = Matrix()
            // A SweepGradient starts on the positive x axis. Rotating it by −95° around the center
            // moves the start to just counterclockwise of the top vertex, so the colors line up
            // with a path that begins at the top.
            matrix.setRotate(-95f, centerPoint.x.toFloat(), centerPoint.y.toFloat())
            sweepGradient.setLocalMatrix(matrix)
            progressPath to sweepGradient
        }
    }

    /**
     * This is the Euclidean distance: for example, (0,0) and (3,4) give 5.0.
     */
    fun calculateTwoPointsDistance(pointAx: Int, pointAy: Int, pointBx: Int, pointBy: Int) =
        sqrt((pointAx - pointBx).toDouble().pow(2.0) + (pointAy - pointBy).toDouble().pow(2.0))

    /**
     * Loads the user's avatar as a bitmap. The callback receives a circular crop of dip2px(28f) by
     * dip2px(28f) with radius dip2px(14f), so the circle fills the square.
     */
    fun handelUserAvatarBitmap(
        context: Context,
        defaultUserAvatarBitmap: Bitmap,
        userAvatarPaint: Paint,
        handleFinishCallback: (Bitmap?) -> Unit
    ) {
        ImageLoader
            .instance()
            .loadImage(
                context, UserInfoManager.getUserAvatar(), ImageConfig.Builder()
                    .imageLoadListener(object : ImageLoadListener {
                        // If loading fails, the default avatar bitmap is cropped and passed to the
                        // callback instead.
                        override fun onLoadFailed(e: Exception?): Boolean {
                            handleFinishCallback(
                                cropUserAvatar(
                                    userAvatarPaint,
                                    defaultUserAvatarBitmap,
                                    ScreenHelper.dip2px(28f),
                                    ScreenHelper.dip2px(28f),
                                    ScreenHelper.dip2px(14f)
                                )
                            )
                            return true
                        }

                        // When the result is not a Bitmap, the callback is not invoked at all.
                        override fun <T : Any?> onLoadSuccess(result: T): Boolean {
                            (result as? Bitmap)?.let {
                                handleFinishCallback(
                                    cropUserAvatar(
                                        userAvatarPaint,
                                        it,
                                        ScreenHelper.dip2px(28f),
                                        ScreenHelper.dip2px(28f),
                                        ScreenHelper.dip2px(14f)
                                    )
                                )
                            }
                            return true
                        }
                    })
                    .asBitmap().build(),
                null
            )
    }

    /**
     * Returns a new width×height bitmap holding the avatar masked to a centered circle. A null
     * avatar returns null.
     */
    internal fun cropUserAvatar(paint: Paint, userAvatar: Bitmap?, width: Int, height: Int, radius: Int): Bitmap? {
        return userAvatar?.let { it ->
            val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(outputBitmap)
            val rect = Rect(0, 0, width, height)
            // The circle is drawn first so that it acts as the mask: SRC_IN then keeps avatar
            // pixels only where the circle already has alpha.
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
            paint.run {
                // Assigning flags replaces any flags the paint already had. The caller's paint
                // stays in this state, with SRC_IN, after the call returns.
                flags = Paint.ANTI_ALIAS_FLAG
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            }
            canvas.drawBitmap(it, null, rect, paint)
            outputBitmap
        } ?: userAvatar
    }

    /**
     * Appends one subpath for every six points: it moves to index 0, draws lines to indices 1
     * through 4, then draws to index 5 and closes. The path is not reset here, so callers reset it
     * first.
     */
    private fun drawHexagon(pointsList: List<Point>, path: Path) {
        pointsList.forEachIndexed { index, point ->
            when (index % 6) {
                0 -> path.moveTo(point.x.toFloat(), point.y.toFloat())
                5 -> {
                    path.lineTo(point.x.toFloat(), point.y.toFloat())
                    path.close()
                }
                else -> path.lineTo(point.x.toFloat(), point.y.toFloat())
            }
        }
    }

    /**
     * 绘制星星
     */
    private fun drawStar(
        canvas: Canvas?,
        starCount: Int?,
        starDataList: List<Rect>,
        starActiveBitmap: Bitmap,
        starNoActiveBitmap: Bitmap,
        paint: Paint
    ) {
        // Stars with an index below starCount use the active bitmap, and the rest use the inactive
        // one. For example, starCount 2 lights stars 0 and 1. A null count leaves every star
        // inactive.
        starDataList.forEachIndexed { index, rect ->
            if (index <= (starCount ?: 0) - 1) {
                canvas?.drawBitmap(
                    starActiveBitmap,
                    null,
                    rect,
                    paint
                )
            } else {
                canvas?.drawBitmap(
                    starNoActiveBitmap,
                    null,
                    rect,
                    paint
                )
            }
        }
    }

    /**
     * 未学的单元
     */
    fun drawNoLearnedUnit(
        noLearnedUnitNutBitmap: Bitmap,
        unitViewData: UnitViewData?,
        canvas: Canvas?,
        hexagonPath: Path,
        paint: Paint
    ) {
        // A null unitViewData draws nothing.
        unitViewData?.let {
            val hexagonColor = getColorValue(R.color.orange_F7F1ED)
            drawHexagons(
                canvas,
                hexagonColor,
                it.outerHexagonPointsData ?: emptyList(),
                it.innerHexagonPointsData ?: emptyList(),
                hexagonPath,
                paint
            )
            // The nut and the name are drawn after the hexagons, so they appear on top of them.
            drawNut(canvas, it.nutRect, noLearnedUnitNutBitmap, paint)
            drawUnitName(canvas, it.unitNamePoint, R.color.orange_B78F58, it.unitData?.unitName, paint)
        }
    }

    /**
     * 已学完的单元
     */
    fun drawFinishedUnit(
        starActiveBitmap: Bitmap,
        starNoActiveBitmap: Bitmap,
        finishedNutBitmap: Bitmap,
        canvas: Canvas?,
        paint: Paint,
        unitViewData: UnitViewData,
        hexagonPath: Path
    ) {
        // Finished units use one color for both hexagons. The later calls draw stars, the nut and
        // the name, in that order, over the hexagons.
        val hexagonColor = getColorValue(R.color.orange_ffe9c7)
        drawHexagons(
            canvas,
            hexagonColor,
            unitViewData.outerHexagonPointsData ?: emptyList(),
            unitViewData.innerHexagonPointsData ?: emptyList(),
            hexagonPath,
            paint
        )
        drawStar(
            canvas,
            unitViewData.unitData?.stars,
            unitViewData.starRectList ?: emptyList(),
            starActiveBitmap,
            starNoActiveBitmap,
            paint
        )
        drawNut(canvas, unitViewData.nutRect, finishedNutBitmap, paint)
        drawUnitName(canvas, unitViewData.unitNamePoint, R.color.orange_E38B03, unitViewData.unitData?.unitName, paint)
    }

    /**
     * Nothing is drawn when the anchor point is null, and a null name draws an empty string. The
     * paint's text fields set here stay on it for later text calls.
     */
    private fun drawUnitName(canvas: Canvas?, unitNamePoint: Point?, textColorId: Int, unitName: String?, paint: Paint) {
        unitNamePoint?.let {
            paint.run {
                color = getColorValue(textColorId)
                style = Paint.Style.FILL
                textSize = getDimenValue(R.dimen.sp_12)
                isFakeBoldText = true
                textAlign = Paint.Align.CENTER
            }
            canvas?.drawText(unitName ?: "", it.x.toFloat(), it.y.toFloat(), paint)
        }
    }

    /**
     * 绘制两个六边形
     */
    private fun drawHexagons(
        canvas: Canvas?,
        innerHexagonColor: Int,
        outerHexagonPoints: List<Point>,
        innerHexagonPoints: List<Point>,
        path: Path,
        paint: Paint,
        outerHexagonColor: Int = innerHexagonColor
    ) {
        // The outer hexagon is filled and also stroked at dp_3 with round joins, which gives it
        // slightly larger, rounded corners.
        paint.run {
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = getDimenValue(R.dimen.dp_3)
            color = outerHexagonColor
        }
        // Resetting is required because drawHexagon only appends to the path.
        path.reset()
        drawHexagon(outerHexagonPoints, path)
        canvas?.drawPath(path, paint)
        paint.run {
            style = Paint.Style.FILL
            color = innerHexagonColor
        }
        path.reset()
        drawHexagon(innerHexagonPoints, path)
        canvas?.drawPath(path, paint)
        // Draws a white dp_4 outline over the inner hexagon, separating it from the outer one.
        paint.run {
            style = Paint.Style.STROKE
            strokeWidth = getDimenValue(R.dimen.dp_4)
            color = Color.parseColor("#FFFFFF")
        }
        drawHexagon(innerHexagonPoints, path)
        canvas?.drawPath(path, paint)
    }

    fun drawSelectedLearningProgressPath(
        canvas: Canvas?,
        path: Path?,
        paint: Paint
    ) {
        // Only the stroke fields are set here. Color and shader come from whatever the caller left
        // on the paint, such as the gradient from calculateLearningProgressPath.
        paint.run {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeWidth = getDimenValue(R.dimen.dp_4)
            strokeCap = Paint.Cap.ROUND
        }
        canvas?.drawPath(path ?: Path(), paint)
    }

    /**
     * 已选中的六边形进度
     */
    fun drawSelectedLearningProgressPoint(
        canvas: Canvas?, paint: Paint, selectedUnitProgressPoint: FloatArray
    ) {
        // The coordinate (0,0) is treated as "no point" and nothing is drawn. Otherwise the array
        // must hold at least two entries.
        if ((selectedUnitProgressPoint.getOrNull(0) ?: 0f) == 0f
            && (selectedUnitProgressPoint.getOrNull(1) ?: 0f) == 0f
        ) {
            return
        }
        paint.run {
            // With a round cap, drawPoint renders a dot whose diameter is the dp_8 stroke width.
            strokeWidth = getDimenValue(R.dimen.dp_8)
            strokeCap = Paint.Cap.ROUND
        }
        canvas?.drawPoint(
            selectedUnitProgressPoint[0],
            selectedUnitProgressPoint[1],
            paint
        )
    }

    /**
     * 用户头像在两个单元之间移动时的中心点
     */
    fun calculateUserAvatarMoveCenterPoint(
        lastSelectedUnitViewData: UnitViewData?,
        selectedUnitViewData: UnitViewData?,
        progress: Float
    ): Point = Point(
        (
                (lastSelectedUnitViewData?.centerPoint?.x ?: 0) - (
                        (lastSelectedUnitViewData?.centerPoint?.x ?: 0) -
                                (selectedUnitViewData?.centerPoint?.x ?: 0)
                        ) * progress
                ).toInt(),
        (
                (lastSelectedUnitViewData?.centerPoint?.y ?: 0) - (
                        (lastSelectedUnitViewData?.centerPoint?.y ?: 0) -
                                (selectedUnitViewData?.centerPoint?.y ?: 0)
                        ) * progress
                ).toInt()
    )

    /**
     * 正在学习中的单元
     */
    fun drawLearningUnit(
        canvas: Canvas?,
        unitViewData: UnitViewData,
        hexagonPath: Path,
        commonPaint: Paint,
        progressString: String
    ) {
        // A learning unit gets a differently colored outer hexagon. It gets no stars and no nut,
        // only its name and progress text.
        drawHexagons(
            canvas,
            getColorValue(R.color.orange_ffe9c7),
            unitViewData.outerHexagonPointsData ?: emptyList(),
            unitViewData.innerHexagonPointsData ?: emptyList(),
            hexagonPath,
            commonPaint,
            getColorValue(R.color.orange_F7F1ED)
        )
        drawUnitName(canvas, unitViewData.unitNamePoint, R.color.orange_E38B03, unitViewData.unitData?.unitName, commonPaint)
        // This call must follow drawUnitName, because drawUnitProgressText changes only the color
        // and reuses the text size, alignment and bold settings left on the paint.
        drawUnitProgressText(canvas, progressString, unitViewData.progressTextPoint, commonPaint)
    }

    private fun drawNut(canvas: Canvas?, nutRect: Rect?, nutBitmap: Bitmap, paint: Paint) {
        // Nothing is drawn if the rect or the canvas is null.
        if (nutRect == null || canvas == null) return
        canvas.drawBitmap(nutBitmap, null, nutRect, paint)
    }

    private fun drawUnitProgressText(canvas: Canvas?, progress: String, point: Point?, paint: Paint) {
        // A null point draws the text at (0,0).
        paint.color = Color.parseColor("#FB6617")
        canvas?.drawText(progress, point?.x?.toFloat() ?: 0f, point?.y?.toFloat() ?: 0f, paint)
    }

    /**
     * 单元是否正在学习中
     */
    fun unitInLearning(unitViewData: UnitViewData?): Boolean {
        // True only for a non-null unit whose status is LEARNING and whose rate is above 0.
        return unitViewData != null &&
                (unitHasLearnedNotFinish(unitViewData) || unitIsLearning(unitViewData))
    }

    fun showChangeUnitAlertDialog(
        currentUnitName: String?,
        wantToSelectUnitName: String?,
        context: Context,
        okCallback: () -> Unit,
    ) {
        // If either name is null, no dialog is shown. Otherwise the OK button dismisses the dialog
        // before it calls okCallback, and Cancel only dismisses it.
        if (currentUnitName == null || wantToSelectUnitName == null) return
        CommonDialog.Builder(context)
            .setTitle(context.getString(R.string.stringWarnTitle))
            .setContentText(
                context.getString(R.string.change_unit_alert_content, currentUnitName, wantToSelectUnitName)
            )
            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                okCallback()
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            ?.show()
    }

    /**
     * 用户头像背景中心点位置
     */
    fun calculateUserAvatarBackgroundRect(
        centerPoint: Point?,
        userAvatarPoint: Point?,
        xSide: Float = getDimenValue(R.dimen.dp_20),
        ySide: Float = getDimenValue(R.dimen.dp_23)
    ): Rect {
        // The anchor is the center moved up by OUTER_HEXAGON_RADIUS. The rect spans 2·xSide by
        // 2·ySide around that anchor, by default 2·dp_20 wide and 2·dp_23 tall.
        return Point(
            centerPoint?.x ?: 0,
            (centerPoint?.y ?: 0) - StudyProgressMapView.OUTER_HEXAGON_RADIUS.toInt()
        ).let {
            Rect(
                it.x - xSide.toInt(),
                it.y - ySide.toInt(),
                it.x + xSide.toInt(),
                it.y + ySide.toInt()
            ).apply {
                // As a side effect, userAvatarPoint is moved to the bottom middle of the rect.
                userAvatarPoint?.x = it.x
                userAvatarPoint?.y = it.y + ySide.toInt()
            }
        }
    }

    fun calculateUserAvatarRect(
        userAvatarBackgroundRect: Rect
    ): Rect = userAvatarBackgroundRect.let {
        // The avatar area is the background rect inset by dp_6 on the left, top and right and by
        // dp_12 at the bottom.
        Rect(
            it.left + getDimenValue(R.dimen.dp_6).toInt(),
            it.top + getDimenValue(R.dimen.dp_6).toInt(),
            it.right - getDimenValue(R.dimen.dp_6).toInt(),
            it.bottom - getDimenValue(R.dimen.dp_12).toInt()
        )
    }

    fun drawUserAvatarSelector(
        canvas: Canvas?,
        userAvatarBackground: Bitmap,
        userAvatar: Bitmap?,
        userAvatarBackgroundRect: Rect,
        userAvatarRect: Rect,
        paint: Paint
    ) {
        canvas?.run {
            // The background is drawn first so that the avatar covers it. A null avatar leaves
            // only the background.
            drawBitmap(userAvatarBackground, null, userAvatarBackgroundRect, paint)
            userAvatar?.let { drawBitmap(it, null, userAvatarRect, paint) }
        }
    }

    /**
     * Progress is clamped first, so the result ranges from 0 to 5. For example, 0.5/0.1667 ≈
     * 2.9994 gives 2, and 0.99 gives 5.
     */
    fun getFilledSideCount(progress: Float) = (getValidProgress(progress) / 0.1667).toInt()

    /**
     * Null becomes 0, and any value of 1 or more becomes 0.99, which keeps the walk from reaching
     * the sixth side's end index.
     */
    fun getValidProgress(progress: Float?) = progress?.let { if (it >= 1) 0.99f else it } ?: 0f

    /**
     * 已学完
     */
    fun unitHasLearnedFinished(unitViewData: UnitViewData): Boolean {
        return UnitLearnStatus.convertToUnitLearnStatus(unitViewData.unitData?.status) ==
                UnitLearnStatus.FINISHED
    }

    /**
     * 是否未学
     */
    fun unitNoLearn(unitViewData: UnitViewData): Boolean {
        // A unit counts as not learned when its status is NO_LEARN_YET, or when it is LEARNING
        // with a rate that is 0 or null (the elvis operator is applied before ==).
        return UnitLearnStatus.convertToUnitLearnStatus(unitViewData.unitData?.status) ==
                UnitLearnStatus.NO_LEARN_YET
                || (UnitLearnStatus.convertToUnitLearnStatus(unitViewData.unitData?.status) ==
                UnitLearnStatus.LEARNING && unitViewData.unitData?.rate ?: 0.0 == 0.0)
    }

    /**
     * True when the status is LEARNING and the rate is above 0. A null rate counts as 0.
     */
    fun unitIsLearning(unitViewData: UnitViewData): Boolean {
        return UnitLearnStatus.convertToUnitLearnStatus(unitViewData.unitData?.status) ==
                UnitLearnStatus.LEARNING && (unitViewData.unitData?.rate ?: 0.0) > 0.0
    }

    /**
     * 已学但未完成课程的单元
     */
    fun unitHasLearnedNotFinish(unitViewData: UnitViewData): Boolean {
        return UnitLearnStatus.convertToUnitLearnStatus(unitViewData.unitData?.status) ==
                UnitLearnStatus.LEARNING && (unitViewData.unitData?.rate ?: 0.0) > 0.0
    }

    fun isSelectedSameUnit(selectedUnit: UnitViewData?, wantToSelectUnitData: UnitViewData?): Boolean {
        // Compares unit ids, so two null units, or two units without ids, count as the same.
        return selectedUnit?.unitData?.unitId == wantToSelectUnitData?.unitData?.unitId
    }
}
