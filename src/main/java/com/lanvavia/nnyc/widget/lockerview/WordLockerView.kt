/*
 * A FrameLayout that places one child view per string in a row-major grid and lets the user drag a
 * path through neighbouring cells, much like a pattern lock made of words. setData builds
 * dataList, one CellBean per child, and onLayout fills in each bean's row, column, center and
 * radius, so hit testing works only after a layout pass. Touch events go through
 * updateCheckedState, which adds a cell to selectedList when it neighbours the current tail and
 * removes the tail when the drag returns to the previous cell. Each change restyles cells through
 * the ICellView, redraws the path through the ILineView in dispatchDraw, and tells the listener
 * when the selection count changes.
 */
package com.lanvavia.nnyc.widget.lockerview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.log.LogHelper
import kotlin.math.min

class WordLockerView : FrameLayout {

    private val TAG = "WordLockerView"

    /**
     * Cell side in pixels. onMeasure uses it as the exact size of every child, and setData
     * recomputes it from the available area when resizeCell is set.
     */
    private var gridSize = getDimenValue(R.dimen.dp_56)

    /**
     * Finger position from the latest ACTION_MOVE; ACTION_UP resets it to zero.
     */
    private var endX = 0f
    private var endY = 0f

    private var rowSize = 5

    private var columnSize = 5

    private var enableHapticFeedback = true

    private var enableSlant = false

    /**
     * Holds one bean per child view at the same index, and setData assigns position = index, so a
     * bean's position is also its index here.
     */
    private val dataList = mutableListOf<CellBean>()

    /**
     * Ordered drag path; the last element is the current tail.
     */
    private val selectedList = arrayListOf<CellBean>()

    /**
     * Cell last hit, so a move that stays inside one cell does not handle that cell again.
     */
    private var lastTouchPosition = 0

    /**
     * dataList index of the tail cell. It stays 0 when nothing is selected, so neighbour checks
     * then compare against cell 0.
     */
    private var lastCheckPosition = 0

    /**
     * Cached selection count, so selectedChange notifies only when the count really changes.
     */
    private var selectedSize = 0

    private lateinit var paint: Paint

    private lateinit var lineView: ILineView

    private lateinit var cellView: ICellView

    private var firstWordCancelable = false

    private var leftOffset = 0

    private var topOffset = 0

    private var listener: OnPatternChangeListener? = null

    /**
     * Set after a down or move is handled and cleared on up, so while ACTION_DOWN is processed it
     * still reads false.
     */
    private var isHandle = false

    private var viewValuableWidth = 0

    private var viewValuableHeight = 0

    private var resizeCell = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.WordLockerView)
        // Attributes are read by index from the styleable array, and each falls back to the
        // field's initial value when it is absent.
        gridSize = typeArray.getDimensionPixelSize(5, gridSize.toInt()).toFloat()
        enableHapticFeedback = typeArray.getBoolean(2, enableHapticFeedback)
        enableSlant = typeArray.getBoolean(4, enableSlant)
        // Recycling must follow the last read from the array.
        typeArray.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        lineView = DefaultLineView()
        cellView = DefaultCellView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Every child is measured as a gridSize square whatever its layout params say, and then
        // this view's own size replaces the one super measured.
        repeat(childCount) {
            val makeMeasureSpec = MeasureSpec.makeMeasureSpec(gridSize.toInt(), MeasureSpec.EXACTLY)
            getChildAt(it).measure(makeMeasureSpec, makeMeasureSpec)
        }
        val measureWidth = measureWidth(widthMeasureSpec)
        val measureHeight = measureHeight(heightMeasureSpec)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        repeat(childCount) {
            // Row-major placement. With columnSize 5 and gridSize 56, child 7 is at row 1, column
            // 2, so left = 112 + leftOffset and top = 56 + topOffset.
            val rowPosition = it / columnSize
            val columnPosition = it % columnSize
            val childAt = getChildAt(it)
            val left = columnPosition * childAt.measuredWidth + leftOffset
            val top = rowPosition * childAt.measuredHeight + topOffset
            val right = left + childAt.measuredWidth
            val bottom = top + childAt.measuredHeight
            childAt.layout(left, top, right, bottom)
            // Beans get their hit-test geometry only here. In the example above the right edge is
            // 168, so centerX = 168 - 28 = 140 before offsets.
            dataList[it].rowPosition = rowPosition
            dataList[it].columnPosition = columnPosition
            dataList[it].radius = gridSize / 2
            dataList[it].centerX = right - childAt.measuredWidth / 2f
            dataList[it].centerY = bottom - childAt.measuredHeight / 2f
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The path is drawn before the children, so the cell views paint over the line.
        lineView.draw(canvas, paint, selectedList, dataList)
        super.dispatchDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        // ACTION_CANCEL and other actions fall through and leave isHandle as it is. The event is
        // still consumed and the view redrawn.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.v(TAG, "onTouchEvent  ACTION_DOWN================")
                handleActionDown(event)
                // Because isHandle is set after the handler runs, a tap on a lone selected first
                // cell can deselect it, which a move over it cannot.
                isHandle = true
            }
            MotionEvent.ACTION_MOVE -> {
                Log.v(TAG, "onTouchEvent  ACTION_MOVE================")
                handleActionMove(event)
                isHandle = true
            }
            MotionEvent.ACTION_UP -> {
                Log.v(TAG, "onTouchEvent  ACTION_UP================")
                handleActionUp(event)
                isHandle = false
            }
        }
        invalidate()
        return true
    }

    private fun handleActionDown(event: MotionEvent?) {
        updateCheckedState(event!!.x, event.y)
    }

    private fun handleActionMove(event: MotionEvent?) {
        updateCheckedState(event!!.x, event.y, true)
        endX = event.x
        endY = event.y
    }

    private fun handleActionUp(event: MotionEvent?) {
        endX = 0f
        endY = 0f
    }

    /**
     * Scans every cell and acts on those that report a hit. An unselected cell is added when the
     * path is empty or the cell neighbours the tail; a selected cell is a backtrack target.
     * isFirstHint is passed on as the animation flag.
     */
    private fun updateCheckedState(x: Float, y: Float, updateByMove: Boolean = false, isFirstHint: Boolean = false) {
        for ((index, cellBean) in dataList.withIndex()) {
            if (cellBean.isTouchedView(x, y)) {
                val currentIndex = cellBean.position
                // Down events and programmatic calls are always handled; moves are handled only
                // when they enter a different cell.
                if (!updateByMove || currentIndex != lastTouchPosition) {
                    lastTouchPosition = currentIndex
                    if (cellBean.state == CellState.SELECTED.state) {
                        //原来是选中
                        if (isNearGrid(cellBean, firstWordCancelable)) {
                            if (selectedList.isNotEmpty()) {
                                // The backtrack target is normally the second-to-last selected
                                // cell. With firstWordCancelable and a single selection it is that
                                // lone cell.
                                if (if (firstWordCancelable) {
                                        if (selectedList.size == 1) {
                                            cellBean.position == selectedList[0].position
                                        } else {
                                            cellBean.position == selectedList[selectedList.lastIndex - 1].position
                                        }
                                    } else {
                                        cellBean.position == selectedList[selectedList.lastIndex - 1].position
                                    }) {
                                    // A lone first cell is removed only when it is cancelable and
                                    // not during a drag.
                                    if (selectedList.size == 1) {
                                        if (!isHandle && firstWordCancelable) {
                                            uncheckState(index)
                                        }
                                    } else {
                                        // Example: with the path [3, 8, 9], dragging back onto 8
                                        // makes uncheckState reset 9 and leaves [3, 8].
                                        uncheckState(index)
                                    }
                                }
                            }
                        }
                    } else {
                        //原来是未选中
                        if (selectedList.isNotEmpty()) {
                            // A new cell joins only when CellBean.isNearGrid accepts it relative
                            // to the tail, with the slant flag passed through.
                            if (isNearGrid(cellBean, false)) {
                                checkState(index, cellBean, isFirstHint)
                            }
                        } else {
                            // The first cell of a path may be any cell.
                            checkState(index, cellBean, isFirstHint)
                        }
                    }
                }
            }
        }
    }

    private fun isNearGrid(cellBean: CellBean, firstCancelable: Boolean): Boolean {
        // Adjacency is always measured from the tail at lastCheckPosition.
        return cellBean.isNearGrid(enableSlant, dataList[lastCheckPosition].rowPosition, dataList[lastCheckPosition].columnPosition, firstCancelable)
    }

    private fun hintGrid() {
        // After each change, unselected cells that neighbour the tail become HINT and the other
        // unselected cells become NORMAL; selected cells keep their state.
        for ((index, cellBean) in dataList.withIndex()) {
            if (cellBean.isNearGrid(enableSlant, dataList[lastCheckPosition].rowPosition, dataList[lastCheckPosition].columnPosition, false)) {
                if (cellBean.state != CellState.SELECTED.state) {
                    hintState(index, cellBean)
                }
            } else {
                if (cellBean.state != CellState.SELECTED.state) {
                    normalState(index, cellBean)
                }
            }
        }
    }

    private fun checkState(index: Int, cellBean: CellBean, needAnim: Boolean = false) {
        // The tail moves before hintGrid runs, so the hints centre on the new cell.
        lastCheckPosition = index
        cellBean.state = CellState.SELECTED.state
        selectedList.add(cellBean)
        hapticFeedback()
        cellView.cellState(getChildAt(index), cellBean.state, needAnim)
        hintGrid()
        selectedChange()
    }

    private fun uncheckState(index: Int) {
        // Resets the old tail at lastCheckPosition, not dataList[index]; the touched cell index
        // then becomes the new tail.
        val cellBean = dataList[lastCheckPosition]
        cellBean.state = CellState.NORMAL.state
        cellView.cellState(getChildAt(lastCheckPosition), cellBean.state, false)
        lastCheckPosition = index
        selectedList.removeAt(selectedList.lastIndex)
        hapticFeedback()
        hintGrid()
        selectedChange()
    }

    private fun hintState(index: Int, cellBean: CellBean) {
        cellBean.state = CellState.HINT.state
        cellView.cellState(getChildAt(index), cellBean.state, false)
    }

    private fun normalState(index: Int, cellBean: CellBean) {
        cellBean.state = CellState.NORMAL.state
        cellView.cellState(getChildAt(index), cellBean.state, false)
    }


    private fun selectedChange() {
        if (selectedSize != selectedList.size) {
            selectedSize = selectedList.size
            // The listener gets the live selectedList object, which later touches go on changing.
            listener?.onChange(selectedList)
        }
    }


    /**
     * Resets path and cell states but keeps the children, beans and lastTouchPosition.
     */
    private fun clearCheckedData() {
        if (selectedList.isNotEmpty()) {
            selectedList.clear()
        }
        selectedSize = 0
        lastCheckPosition = 0
        for ((index, cellBean) in dataList.withIndex()) {
            cellBean.state = CellState.NORMAL.state
            cellView.cellState(getChildAt(index), cellBean.state, false)
        }
    }

    fun clearCheckedState() {
        clearCheckedData()
        invalidate()
    }

    /**
     * Drops all beans and child views; setData calls this before it rebuilds the grid.
     */
    private fun clearAll() {
        leftOffset = 0
        topOffset = 0
        selectedSize = 0
        lastCheckPosition = 0
        dataList.clear()
        selectedList.clear()
        this.removeAllViews()
    }

    fun updateCellState(position: Int, state: Int, needAnim: Boolean = false) {
        if (position < 0 || position > childCount) {
            return
        }
        cellView.cellState(getChildAt(position), state, needAnim)
    }

    /**
     * Changes only the state values of the path beans and restyles no cell view. The redraw passes
     * those beans to lineView.
     */
    fun updateLineState(state: Int) {
        for (cellBean in selectedList) {
            cellBean.state = state
        }
        invalidate()
    }

    /**
     * Simulates a touch at the centre of the given cell after 100 ms. needAnim reaches checkState
     * as its animation flag, and the centres hold real values only after a layout pass.
     */
    fun firstWordHint(position: Int, needAnim: Boolean = false) {
        if (dataList.isEmpty()) {
            return
        }
        this.postDelayed({
            updateCheckedState(dataList[position].centerX, dataList[position].centerY, false, needAnim)
        }, 100)
    }

    /**
     * setResizeCell must come first, since gridSize and the offsets are computed here from its
     * values.
     */
    fun setData(list: List<String>, row: Int, column: Int) {
        this.clearAll()
        this.rowSize = row
        this.columnSize = column
        if (resizeCell) {
            val min = min(viewValuableWidth, viewValuableHeight)
            // Example: an area of 300 x 400 with 5 x 5 cells gives gridSize 60, leftOffset 0 and
            // topOffset (400 - 300) / 2 = 50.
            gridSize = (min / columnSize).toFloat()
            leftOffset = ((viewValuableWidth - columnSize * gridSize) / 2).toInt()
            topOffset = ((viewValuableHeight - gridSize * rowSize) / 2).toInt()
            LogHelper.i("resizeCell:", "setData:  viewValuableWidth = $viewValuableWidth   viewValuableHeight = $viewValuableHeight" +
                    "   leftOffset = $leftOffset   topOffset = $topOffset")
        }
        list.forEachIndexed { index, s ->
            val cellBean = CellBean()
            cellBean.content = s
            cellBean.position = index
            cellBean.state = CellState.NORMAL.state
            dataList.add(cellBean)
            cellView.getView(context, s).apply {
                if (resizeCell) {
                    // These params are sized to gridSize, but the cell's measured size still comes
                    // from the exact gridSize specs in onMeasure.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = gridSize.toInt()
                        height = gridSize.toInt()
                    }
                }
                addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }


    fun setLineView(view: ILineView) {
        lineView = view
    }

    fun setCellView(view: ICellView) {
        cellView = view
    }

    fun setEnableSlant(enableSlant: Boolean) {
        this.enableSlant = enableSlant
    }

    fun setFirstWordCancelable(cancelable: Boolean) {
        firstWordCancelable = cancelable
    }

    /**
     * The sizes are truncated to whole pixels and used as this view's measured size.
     */
    fun setResizeCell(isResizeCell: Boolean, viewWidth: Float, viewHeight: Float) {
        resizeCell = isResizeCell
        viewValuableWidth = viewWidth.toInt()
        viewValuableHeight = viewHeight.toInt()
    }


    private fun measureWidth(measureSpec: Int): Int {
        // With resizeCell the width is fixed. Otherwise EXACTLY takes the spec size, AT_MOST caps
        // columns times gridSize, and UNSPECIFIED uses that product as it is.
        if (resizeCell) {
            return viewValuableWidth
        } else {
            var width = (columnSize * gridSize).toInt()
            val mode = MeasureSpec.getMode(measureSpec)
            val size = MeasureSpec.getSize(measureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                width = size
            } else {
                if (mode == MeasureSpec.AT_MOST) {
                    width = min(width, size)
                }
            }
            return width
        }
    }


    private fun measureHeight(measureSpec: Int): Int {
        // Follows the same rules as measureWidth, with rows in place of columns.
        if (resizeCell) {
            return viewValuableHeight
        } else {
            var height = (rowSize * gridSize).toInt()
            val mode = MeasureSpec.getMode(measureSpec)
            val size = MeasureSpec.getSize(measureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                height = size
            } else {
                if (mode == MeasureSpec.AT_MOST) {
                    height = min(height, size)
                }
            }
            return height
        }
    }

    private fun hapticFeedback() {
        if (enableHapticFeedback) {
            // The flags make the buzz ignore both the system and the view haptic settings, so
            // enableHapticFeedback alone gates it.
            performHapticFeedback(
                HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
            )
        }
    }

    fun setOnPatternChangedListener(listener: OnPatternChangeListener?) {
        this.listener = listener
    }

    private fun dp2px(dp: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
        // is 28.
        return (dp * scale + 0.5f).toInt()
    }
}
