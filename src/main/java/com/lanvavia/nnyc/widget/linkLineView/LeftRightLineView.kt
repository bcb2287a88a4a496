/*
 * Lays out quiz options as pairs of items in two columns and lets the user join a left item to a
 * right item with a dashed line, by tapping or dragging. setData builds one LineCellBean and one
 * child view per option. onMeasure and onLayout then give every row the same height and store each
 * item's centre and hit rectangle in dataList. Touch events move cells between NORMAL and
 * SELECTED. Once both sides are SELECTED, the view disables itself and redraws. onDraw then draws
 * the pair and calls checkResult, which shows RIGHT or ERROR for delayTime. After that delay the
 * pair either becomes COMPLETE and stays drawn, or goes back to NORMAL, and touch is re-enabled.
 * The listener hears about each change, each correct pair and each wrong pair.
 */
package com.lanvavia.nnyc.widget.linkLineView

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lanvavia.nnyc.data.bean.Option
import kotlin.math.abs

class LeftRightLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The type value is matched against currType, which is a plain Int taken from setData. IMAGE
     * makes the right-column cells LineImageView and sends their state updates through
     * updateImageState.
     */
    enum class LinkLineType(var type: Int) {
        TEXT(1),//连线类型为文字
        IMAGE(2)//连线类型为图片
    }

    private var paint: Paint? = null//连线的画笔
    private var leftCellBean: LineCellBean? = null//左边的需要链接的数据Bean
    private var rightCellBean: LineCellBean? = null//右边的需要链接的数据Bean
    private var itemHeight = 0//item的高度
    private var isMove = false//手指是否移动了
    private var endX = 0f//自定义的结束x轴坐标
    private var endY = 0f//自定义的结束y轴坐标
    /**
     * How long the RIGHT or ERROR colours stay visible before the pair resolves; init sets it to
     * 500.
     */
    private var delayTime = 0L//两个链接成功或者失败的延迟单位为毫秒
    private var currType = LinkLineType.TEXT.type //连线类型为文字和图片
    private var rowCount = 4//控件的总行数
    private var columnCount = 2//控件的总列数
    private var linkedLineWidth = 0//连接线的宽度
    private var lineDiff = 0//连线和item之间的间隔
    private var rowDiff = 0//左右两边item的行间距
    /**
     * An item's index here equals its child index and its LineCellBean.position. Even indexes are
     * the left column and odd indexes the right. The update methods use one number for both
     * dataList and getChildAt, so the two lists must stay in the same order.
     */
    private val dataList = arrayListOf<LineCellBean>()//数据列表
    /**
     * Pairs kept here are redrawn on every onDraw. clear() assigns a new list instead of clearing
     * this one, so a list already handed to the listener keeps its pairs.
     */
    private var completeList = mutableListOf<Pair<LineCellBean,LineCellBean>>()//已完成的列表
    private var listener: OnLineChangeListener? = null//监听回调
    private var enableHapticFeedback = true//是否开启震动反馈
    init {
        // These are pixel values from dp2px. The init block runs after the property initializers,
        // so init() builds the paint with linkedLineWidth already set.
        delayTime = 500L
        linkedLineWidth = dp2px(2)
        lineDiff = dp2px(5)
        rowDiff = dp2px(20)
        init()
    }

    private fun init() {
        // A ViewGroup skips onDraw by default. Without this call, no lines would appear.
        setWillNotDraw(false)//调用onDraw函数需要的东东
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.run {
            style = Paint.Style.STROKE
            strokeWidth = linkedLineWidth.toFloat()
            // Dashes are 4dp long with 2dp gaps.
            pathEffect= DashPathEffect(floatArrayOf(dp2px(4).toFloat(),dp2px(2).toFloat()),0f)
        }
    }

    /**
     * Every row gets the height of the taller of the first two children. For example, itemHeight
     * 120, rowCount 4 and rowDiff 20 give 120*4 + 20*3 = 540. The width keeps whatever super
     * measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount <= 0) return
        val viewLeft = getChildAt(0)
        val leftHeight = viewLeft.measuredHeight
        val viewRight = getChildAt(1)
        val rightHeight = viewRight.measuredHeight
        itemHeight = if (rightHeight > leftHeight) rightHeight else leftHeight
        val measuredHeight = itemHeight * rowCount + rowDiff * (rowCount - 1)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Even children are aligned to the left padding and odd children to the right edge minus the
     * padding. For example, child 5 with columnCount 2 falls in row 2, column 1, with top =
     * 2*(itemHeight+rowDiff). Touch hit tests and drawing depend on the geometry written into
     * dataList here, so nothing responds before the first layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val row = i / columnCount
            val column = i % columnCount
            //计算item在列表中的位置
            val child = getChildAt(i)
            val top = row * (itemHeight + rowDiff)
            val bottom = top + itemHeight
            val left: Int
            val right: Int
            if (i % 2 == 0) {
                left = paddingLeft
                right = left + child.measuredWidth
            } else {
                right = measuredWidth - paddingRight
                left = right - child.measuredWidth
            }
            //保存每个item的坐标
            child.layout(left, top, right, bottom)
            dataList[i].rowPosition = row
            dataList[i].columnPosition = column
            dataList[i].centerX = ((left + right) / 2f)
            dataList[i].centerY = ((top + bottom) / 2f)
            dataList[i].viewWidth = child.measuredWidth
            dataList[i].viewHeight = child.measuredHeight
            dataList[i].viewRect = Rect(left, top, right, bottom)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawLine(canvas)
    }

    /**
     * 画线
     */
    private fun drawLine(canvas: Canvas?) {
        canvas?.run {
            val save = save()
            //对比完成列表每一条连线
            completeList.forEach { pair->
                Path().run {
                    moveTo(pair.first.centerX+lineDiff+pair.first.viewWidth/2,pair.first.centerY)
                    lineTo(pair.second.centerX-lineDiff-pair.second.viewWidth/2,pair.second.centerY)
                    paint?.color = getLineColor(LineCellBean.CellState.COMPLETE.state)
                    drawPath(this, paint!!)
                }
            }
            //对比所选项是否相同
            val left = leftCellBean
            val right = rightCellBean
            // The current pair is drawn only while both cells share one state: SELECTED, RIGHT or
            // ERROR. checkResult runs from here, but it acts only while the left cell is SELECTED,
            // so redraws during RIGHT or ERROR do not start the result again.
            if (null != left && null != right && left.state== right.state){
                Path().run {
                    val leftX = left.centerX + lineDiff + left.viewWidth / 2
                    moveTo(leftX, left.centerY)
                    val rightX:Float = right.centerX - lineDiff - right.viewWidth / 2
                    lineTo(rightX, right.centerY)
                    paint?.color = getLineColor(left.state)
                    drawPath(this, paint!!)
                }
                checkResult()
            }
            //额外准备的从左右两边或者移动的End到正在滑动的连线
            if ((endX != 0f || endY != 0f) && isMove) {
                //移动状态的连线
                Path().run {
                    var startX = 0f
                    var startY = 0f
                    if (leftSelected()) {
                        startX = (left?.centerX ?: 0f) + (left?.viewWidth ?: 0) / 2 + lineDiff
                        startY = left?.centerY?:0f
                        paint?.color = getLineColor(left?.state?:LineCellBean.CellState.SELECTED.state)
                    }
                    if (rightSelected()) {
                        startX = (right?.centerX ?: 0f) - (right?.viewWidth ?: 0) / 2 - lineDiff
                        startY = right?.centerY?:0f
                        paint?.color = getLineColor(right?.state?:LineCellBean.CellState.SELECTED.state)
                    }
                    // A start of (0,0) means neither side is selected, so no drag line is drawn.
                    if (startX > 0 || startY > 0) {
                        moveTo(startX, startY)
                        lineTo(endX, endY)
                        drawPath(this, paint!!)
                    }
                }
            }
            restoreToCount(save)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // isEnabled is false while a pair is being resolved, so touches fall through to the
        // default handling until resultComplete or resultNormal runs.
        if (!isEnabled) { return super.onTouchEvent(event) }
        event?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> handleActionDown(this)
                MotionEvent.ACTION_MOVE -> handleActionMove(this)
                MotionEvent.ACTION_UP -> handleActionUp(this)
            }
        }
        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true
    }

    private fun handleActionDown(event: MotionEvent) {
        // A press counts as a tap on whichever cell lies under the finger.
        isMove = false
        endX = event.x
        endY = event.y
        updateCheckedState(event)
    }

    private fun handleActionMove(event: MotionEvent) {
        // Any change in position counts as movement. Passing isMove means a side that already has
        // a selection is skipped, so dragging across its other cells does not change it, while the
        // cell the finger reaches on the empty side gets selected.
        if (abs(event.x - endX) > 0 || abs(event.y - endY) > 0) {
            isMove = true
            endX = event.x
            endY = event.y
            updateCheckedState(event, isMove)
            invalidate()
        }
    }

    private fun handleActionUp(event: MotionEvent) {
        // Releasing only removes the drag line; selected cells stay selected.
        isMove = false
        endX = 0f
        endY = 0f
        invalidate()
    }

    /**
     * Only the first cell whose rectangle holds the point is handled. On a tap, a side that
     * already has a selection goes through the UnCheck path: tapping the same cell deselects it,
     * and tapping another cell moves the selection to it. Left cells always use the text handlers.
     */
    private fun updateCheckedState(event: MotionEvent, isMove: Boolean = false) {
        //根据触摸去判断选中的左边或者右边的Bean
        dataList.forEachIndexed { index, cellBean ->
            if (isRangeOfView(event, cellBean)) {
                if (index % 2 == 0) {
                    if (!isMove || !leftSelected()) {
                        if (leftSelected()) textUnCheckState(
                            cellBean,
                            true
                        ) else textCheckState(cellBean, true)
                    }
                } else {
                    if (!isMove || !rightSelected()) {
                        if (currType == LinkLineType.TEXT.type) {
                            if (rightSelected()) textUnCheckState(
                                cellBean,
                                false
                            ) else textCheckState(cellBean, false)
                        } else {
                            if (rightSelected()) imageUnCheckState(cellBean) else imageCheckState(
                                cellBean
                            )
                        }
                    }
                }
                return
            }
        }


    }


    /**
     * 点击文字的item
     *
     * @param cellBean 手机点击到的item数据
     * @param isSelectLeft true表示选中左边，否则是右边
     */
    private fun textCheckState(cellBean: LineCellBean, isSelectLeft: Boolean) {
        // Only NORMAL cells can be selected, so COMPLETE cells ignore taps. When the other side is
        // already selected, invalidate() leads onDraw to call checkResult, and disabling the view
        // blocks touches until the result resolves.
        if (cellBean.state != LineCellBean.CellState.NORMAL.state)return
        cellBean.state = LineCellBean.CellState.SELECTED.state
        updateTextState(cellBean.position, cellBean.state)
        if (isSelectLeft){
            leftCellBean = cellBean
            if (rightSelected()){
                invalidate()
                isEnabled = false
            }
        }else{
            rightCellBean = cellBean
            if (leftSelected()){
                invalidate()
                isEnabled = false
            }
        }
        onChange()
    }

    /**
     * 同一边已有选中项时点击文字的item
     *
     * @param cellBean 手机点击到的item数据
     * @param isSelectLeft true表示选中左边，否则是右边
     */
    private fun textUnCheckState(cellBean: LineCellBean, isSelectLeft: Boolean){
        // A cell in RIGHT, ERROR or COMPLETE state matches neither branch and keeps its state, but
        // onChange still fires.
        when (cellBean.state) {
            LineCellBean.CellState.SELECTED.state -> {//cell点击两次之后制空消掉选项并且把状态设为正常
                cellBean.state = LineCellBean.CellState.NORMAL.state
                updateTextState(cellBean.position, cellBean.state)
                if (isSelectLeft) leftCellBean = null else rightCellBean = null
            }
            LineCellBean.CellState.NORMAL.state -> {//非选中状态
                cellBean.state = LineCellBean.CellState.SELECTED.state
                updateTextState(cellBean.position, cellBean.state)
                //把之前选中的状态改为正常状态
                val index: Int = if (isSelectLeft) leftCellBean?.position?:0 else rightCellBean?.position?:0
                dataList[index].state = LineCellBean.CellState.NORMAL.state
                updateTextState(index, dataList[index].state)
                //把当前点击的设置为选中状态
                if (isSelectLeft) {
                    leftCellBean = cellBean
                } else {
                    rightCellBean = cellBean
                }
            }
        }
        onChange()
    }

    /**
     * 点击右边图片的item进行选中状态处理
     *
     * @param cellBean 手机点击到的item数据
     */
    private fun imageCheckState(cellBean: LineCellBean){
        // This is the right-column image version of textCheckState, with the same rule of
        // accepting only NORMAL cells and the same handoff to onDraw once both sides are selected.
        if (cellBean.state != LineCellBean.CellState.NORMAL.state) return
        cellBean.state = LineCellBean.CellState.SELECTED.state
        updateImageState(cellBean.position, cellBean.state)
        rightCellBean = cellBean
        //如果左边项也选中，就去连线看结果
        if (leftSelected()) {
            invalidate()
            isEnabled = false
        }
        onChange()
    }

    /**
     * 点击取消右边图片的item选中状态
     *
     * @param cellBean 手机点击到的item数据
     */
    private fun imageUnCheckState(cellBean: LineCellBean){
        // Same handling as textUnCheckState, but only for the right column. States other than
        // SELECTED and NORMAL are left unchanged.
        when (cellBean.state) {
            LineCellBean.CellState.SELECTED.state ->//cell点击两次之后制空消掉选项并且把状态设为正常
            {
                cellBean.state = LineCellBean.CellState.NORMAL.state
                updateImageState(cellBean.position, cellBean.state)
                rightCellBean = null
            }
            LineCellBean.CellState.NORMAL.state ->//非选中状态
            {
                cellBean.state = LineCellBean.CellState.SELECTED.state
                updateImageState(cellBean.position, cellBean.state)
                //把之前选中状态的改为正常状态
                val index = rightCellBean?.position?:0
                dataList[index].state = LineCellBean.CellState.NORMAL.state
                updateImageState(index, dataList[index].state)
                //把当次点击的设置为选中状态
                rightCellBean = cellBean
            }
        }
        onChange()
    }

    /**
     * 结果判断
     */
    private fun checkResult() {
        // The ids come from Option.optionId, with null turned into 0. Equal ids mean the pair is
        // correct.
        if (leftCellBean?.id == rightCellBean?.id) resultRight() else resultError()
    }

    /**
     * 如果两边的选中项都相同
     */
    private fun resultRight() {
        // This guard lets only the first onDraw after both sides are selected set RIGHT and
        // schedule the single delayed completion.
        if (leftCellBean?.state != LineCellBean.CellState.SELECTED.state) return
        leftCellBean?.state = LineCellBean.CellState.RIGHT.state
        rightCellBean?.state = LineCellBean.CellState.RIGHT.state
        stateChange(LineCellBean.CellState.RIGHT.state)
        invalidate()
        postDelayed({
            resultComplete()
        }, delayTime)
    }

    @Suppress("UNCHECKED_CAST")
    private fun resultComplete() {
        // The cast assumes both selected beans are non-null, which holds after the SELECTED guard
        // in resultRight. After the listener is told, the selections are cleared and the view
        // accepts touches again.
        leftCellBean?.state = LineCellBean.CellState.COMPLETE.state
        rightCellBean?.state = LineCellBean.CellState.COMPLETE.state
        completeList.add(Pair(leftCellBean, rightCellBean) as Pair<LineCellBean, LineCellBean>)
        stateChange(LineCellBean.CellState.COMPLETE.state)
        //线设置完成
        listener?.onCorrect(leftCellBean,rightCellBean,completeList)
        rightCellBean = null
        leftCellBean = null
        clearLastState()
        invalidate()
        isEnabled = true
    }

    /**
     * 如果两边的选中项不相同报错
     */
    private fun resultError() {
        // Unlike onCorrect, onError reaches the listener at once, before the delay runs.
        if (leftCellBean?.state != LineCellBean.CellState.SELECTED.state) return
        //线和option数据的选择状态改为错误
        leftCellBean?.state = LineCellBean.CellState.ERROR.state
        rightCellBean?.state = LineCellBean.CellState.ERROR.state
        stateChange(LineCellBean.CellState.ERROR.state)
        listener?.onError(leftCellBean,rightCellBean,completeList)
        invalidate()
        postDelayed({
            resultNormal()
        }, delayTime)
    }

    /**
     * 把选项状态调整正常
     */
    private fun resultNormal() {
        // Both cells go back to NORMAL, so they can be selected again.
        leftCellBean?.state = LineCellBean.CellState.NORMAL.state
        rightCellBean?.state = LineCellBean.CellState.NORMAL.state
        stateChange(LineCellBean.CellState.NORMAL.state)
        clearLastState()
        invalidate()
        isEnabled = true
    }

    /**
     * @param state cell的状态
     */
    private fun stateChange(state: Int) {
        // Pushes the state to both child views and into dataList. The left column always uses the
        // text view, and the right column follows currType.
        updateTextState(leftCellBean?.position?:0, state)
        if (currType == LinkLineType.TEXT.type) {
            updateTextState(rightCellBean?.position?:0, state)
        } else {
            updateImageState(rightCellBean?.position?:0, state)
        }
    }

    //如果有一个已经选中的了就把上一个选中的还原成正常状态
    private fun clearLastState() {
        // Resets any cell still in SELECTED, RIGHT or ERROR to NORMAL, but only the first such
        // cell found, because of the return below.
        dataList.forEachIndexed {index, cellBean ->
            if (cellBean.state == LineCellBean.CellState.SELECTED.state || cellBean.state == LineCellBean.CellState.RIGHT.state || cellBean.state == LineCellBean.CellState.ERROR.state) {
                cellBean.state = LineCellBean.CellState.NORMAL.state
                if (index % 2 == 0) {
                    updateTextState(index, cellBean.state)
                } else {
                    if (currType == LinkLineType.TEXT.type) {
                        updateTextState(index, cellBean.state)
                    } else {
                        updateImageState(index, cellBean.state)
                    }
                }
                return
            }
        }
    }

    //左边的是否已经选中
    private fun leftSelected(): Boolean {
        // Returns true only in SELECTED state, so during RIGHT or ERROR both sides count as
        // unselected and the drag line is not drawn.
        val state = leftCellBean?.state ?: return false
        return state == LineCellBean.CellState.SELECTED.state
    }

    //右边的是否已经选中
    private fun rightSelected(): Boolean {
        val state = rightCellBean?.state ?: return false
        return state == LineCellBean.CellState.SELECTED.state
    }

    /**
     * Removes all data and views, so setData starts numbering positions from 0 again.
     */
    private fun clear() {
        dataList.clear()
        completeList = mutableListOf()
        leftCellBean = null
        rightCellBean = null
        removeAllViews()
    }

    /**
     * 传入数据
     * @param row 总行数
     * @param type 连线类型 参见{@link LinkLineType}
     */
    fun setData(list : MutableList<Option>, row: Int, type: Int) {
        clear()
        rowCount = row
        currType = type
        rowDiff = if(type == LinkLineType.IMAGE.type) dp2px(15) else dp2px(0)
        var position = 0
        list.forEach {
            val cellBean = LineCellBean().apply {
                this.position = position++
                this.id = it.optionId?: 0
                this.content = it.content
                this.audio = it.audio
                this.state = LineCellBean.CellState.NORMAL.state
            }
            dataList.add(cellBean)
            addView(
                if (cellBean.position % 2 == 0) getLeftView(cellBean) else if (type == LinkLineType.IMAGE.type) getRightView(
                    cellBean
                ) else getLeftView(cellBean),
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * 传入线状态变更监听器
     * @param listener
     */
    fun setOnLineChangeListener(listener: OnLineChangeListener) {
        this.listener = listener
    }

    /**
     * 获取线的颜色
     * @param state
     * @return Int 颜色值
     */
    private fun getLineColor(state: Int): Int {
        // A NORMAL state falls to the else branch, giving 0, which is a fully transparent colour.
        return when (state) {
            LineCellBean.CellState.SELECTED.state -> Color.parseColor("#323232")
            LineCellBean.CellState.COMPLETE.state -> Color.parseColor("#80323232")
            LineCellBean.CellState.ERROR.state -> Color.parseColor("#ff532b")
            LineCellBean.CellState.RIGHT.state -> Color.parseColor("#6db353")
            else -> 0
        }
    }

    /**
     * 左侧数据item
     * @param lineCellBean
     * @return View
     */
    private fun getLeftView(lineCellBean: LineCellBean): View {
        val startAnim = LineTextView(context)
        startAnim.setData(lineCellBean)
        return startAnim
    }

    /**
     * 右侧数据item
     * @param lineCellBean
     * @return View
     */
    private fun getRightView(lineCellBean: LineCellBean): View {
        val startAnim = LineImageView(context)
        startAnim.setData(lineCellBean)
        return startAnim
    }

    /**
     * Haptic feedback fires only when a cell becomes SELECTED. The state is always written into
     * dataList, but only a LineImageView child is redrawn; any other child type is skipped.
     */
    private fun updateImageState(position: Int,  state: Int) {
        if(state == LineCellBean.CellState.SELECTED.state){
            hapticFeedback()
        }
        dataList[position].state = state
        when (val child = getChildAt(position)) {
            is LineImageView -> {
                child.updateState(state)
            }
        }
    }

    /**
     * The flag passed to updateState tells the view whether it sits in the left column, that is,
     * whether its position is even.
     */
    private fun updateTextState(position: Int,  state: Int) {
        if(state == LineCellBean.CellState.SELECTED.state){
            hapticFeedback()
        }
        dataList[position].state = state
        when (val child = getChildAt(position)) {
            is LineTextView -> {
                child.updateState(state,position % 2 == 0)
            }
        }
    }

    /**
     * The reported beans may be null when a side has nothing selected.
     */
    private fun onChange(){
        listener?.onChange(leftCellBean,rightCellBean, completeList)
    }

    /**
     * 根据触屏的x y坐标判断是否在目标view的范围内
     *
     * @param event    触屏对象
     * @param cellBean 目标view对象
     * @return true表示在范围内，否则false
     */
    private fun isRangeOfView(event: MotionEvent, cellBean: LineCellBean): Boolean {
        // The rectangle comes from onLayout. Rect.contains includes the left and top edges but not
        // the right and bottom ones.
        return cellBean.viewRect.contains(event.x.toInt(), event.y.toInt())
    }

    private fun hapticFeedback(){
        // These flags make the feedback play even when haptics are turned off for the system or
        // for the view, so enableHapticFeedback is the only switch.
        if(enableHapticFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    private fun dp2px(dp: Int): Int {
        // Uses the system display density and rounds to the nearest pixel. For example, at density
        // 2.75, 2dp gives 5.5 + 0.5 = 6.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
