package com.lanvavia.nnyc.widget.divider

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

class CommonDivider(space: Int, color: Int = 0) : RecyclerView.ItemDecoration() {

    var space //divider间隔
            = 0
    var color //divider颜色
            = 0
    private var dividerDrawable //divider图片
            : Drawable

    init {
        this.color = color
        // space is converted from dp to px only here; values assigned to space later are used as
        // pixels.
        this.space = dp2px(space)
        // The drawable is built once, so assigning color afterwards does not change what is drawn;
        // the default 0 is a fully transparent color.
        dividerDrawable = ColorDrawable(this.color)
    }

    // Extra outer gaps (px) of a grid: left of the first column, right of the last column and
    // above the first row. All 0 for the two-argument constructor.
    private var leftEdge = 0
    private var rightEdge = 0
    private var topEdge = 0

    /**
     * A grid divider with [space] dp between cells and its own outer gaps in dp: [leftEdge] before
     * the first column, [rightEdge] after the last column and [topEdge] above the first row.
     */
    constructor(space: Int, leftEdge: Int, rightEdge: Int, topEdge: Int, color: Int) : this(space, color) {
        this.leftEdge = dp2px(leftEdge)
        this.rightEdge = dp2px(rightEdge)
        this.topEdge = dp2px(topEdge)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch or grids would get linear offsets.
        if (layoutManager is GridLayoutManager) {
            gridItemOffsets(outRect, parent, itemPosition, layoutManager.spanCount)
        } else if (layoutManager is StaggeredGridLayoutManager) {
            gridItemOffsets(outRect, parent, itemPosition, layoutManager.spanCount)
        } else if (layoutManager is LinearLayoutManager) {
            linearItemOffsets(outRect, parent, itemPosition, layoutManager)
        }

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            gridDivider(c, parent)
        } else if (layoutManager is StaggeredGridLayoutManager) {
            gridDivider(c, parent)
        } else if (layoutManager is LinearLayoutManager) {
            linearDivider(c, parent, layoutManager)
        }
    }


    /**
     * GridLayoutManager管理器的Item布局时的偏移量
     *
     * @param outRect       分割线的Rect
     * @param parent        RecyclerView
     * @param itemPosition  Item的位置
     * @param spanCount     跨度
     */
    private fun gridItemOffsets(outRect: Rect, parent: RecyclerView, itemPosition: Int, spanCount: Int) {
        if (leftEdge != 0 || rightEdge != 0 || topEdge != 0) {
            gridItemOffsetsWithEdges(outRect, itemPosition, spanCount)
            return
        }
        // 如果对Divider不了解的，就要记住一点，设置的Rect值跟Item间的间距有关系，
        // 都是按照设置的Divider大小值均分的，所以先算好Divider的大小，设为X，其次可以设
        // 置的间距大小有outRect的left、top、right、bottom四个值，
        // 当然，还得结合实际Item的摆放情况。
        val column = itemPosition % spanCount

        /**
         * 均分的排布情况，其实我们也能算出来什么情况下应该设置怎么样的Divider的值，
         * 这里用代码来实现一下
         */
        outRect.left = column * space / spanCount // column * (divider 的宽度  / spanCount)
        // Each item's left plus right equals space*(spanCount-1)/spanCount, and a right plus its
        // neighbour's left always sums to space. With space 30 and 3 columns, the left/right pairs
        // are 0/20, 10/10 and 20/0.
        outRect.right = space - (column + 1) * space / spanCount  //divider 的宽度 - (column + 1) * (divider 的宽度 / spanCount)

        // 第一行以外的Item在顶部留出间隔
        if (!isFirstRow(itemPosition, spanCount)) {
            // The first row gets no top gap, so spacing appears only between rows.
            outRect.top = space
        }

    }


    /**
     * Every cell gets the same left+right total, so the columns stay equally wide: the first
     * column starts with leftEdge, neighbours are space apart and the last column ends with
     * rightEdge.
     */
    private fun gridItemOffsetsWithEdges(outRect: Rect, itemPosition: Int, spanCount: Int) {
        val column = itemPosition % spanCount
        val total = (leftEdge + rightEdge + (spanCount - 1) * space) / spanCount
        outRect.left = leftEdge + column * (space - total)
        outRect.right = total - outRect.left
        outRect.top = if (isFirstRow(itemPosition, spanCount)) topEdge else space
    }

    /**
     * LinearLayoutManager管理器的Item分割线
     *
     * @param canvas    canvas
     * @param parent    RecyclerView
     * @param mManager  LayoutManager
     */
    private fun linearDivider(canvas: Canvas, parent: RecyclerView, mManager: LinearLayoutManager) {
        // The last attached child is skipped so no line follows it; with no children the range is
        // empty.
        val childSize = parent.childCount - 1
        if (mManager.orientation == LinearLayoutManager.HORIZONTAL) {
            val paddingTop = parent.paddingTop
            val paddingBottom = parent.height - parent.paddingBottom
            for (i in 0 until childSize) {
                val child = parent.getChildAt(i)
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val mLeft = child.right + lp.rightMargin
                val mRight = mLeft + space
                dividerDrawable.setBounds(mLeft, paddingTop, mRight, paddingBottom)
                dividerDrawable.draw(canvas)
            }
        } else {
            val paddingLeft = parent.paddingLeft
            val paddingRight = parent.width - parent.paddingRight
            for (i in 0 until childSize) {
                val child = parent.getChildAt(i)
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val mTop = child.bottom + lp.bottomMargin
                val mBottom = mTop + space
                dividerDrawable.setBounds(paddingLeft, mTop, paddingRight, mBottom)
                dividerDrawable.draw(canvas)
            }
        }
    }


    /**
     * GridLayoutManager管理器的Item分割线
     *
     * @param canvas    canvas
     * @param parent    RecyclerView
     */
    private fun gridDivider(canvas: Canvas, parent: RecyclerView) {
        // 因为 Divider 都是有大小的，横向的 Divider 会占据宽度，纵向的 Divider 会占据高度，
        // 因此这里需要分别读取2次。

        // 绘制横向的 Divider，只需要遍历 RecyclerView 的子 View，读取其在布局时记录的 Left、
        // Right 和 Bottom，然后用 draw（） 方法绘制对应的 Drawable
        drawHorizontal(canvas, parent)

        // 绘制纵向的 Divider，只需要遍历 RecyclerView 的子 View，读取其在布局时记录的 Right、
        // Top 和 Bottom，然后用 draw（） 方法绘制对应的 Drawable
        drawVertical(canvas, parent)
    }

    /**
     * 画横线, 这里不管是GridLayoutManager的横向还是垂直分部内容都使用这个方法来画线
     *
     * @param c         the canvas we are working with
     * @param parent    RecyclerView
     */
    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin
            val top = child.bottom + params.bottomMargin

            val bottom = top + space
            // Widening by space carries the line across the vertical gap to the right, filling the
            // corner where the two lines cross.
            dividerDrawable.setBounds(left, top, right + space, bottom)
            dividerDrawable.draw(c)
        }
    }

    /**
     * 竖线, 这里不管是GridLayoutManager的横向还是垂直分部内容都使用这个方法来画线
     *
     * @param c         the canvas we are working with
     * @param parent    RecyclerView
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.top - params.topMargin
            val left = child.right + params.rightMargin
            val bottom = child.bottom + params.bottomMargin
            // The vertical line fills the space-wide strip right of the child, from its top margin
            // edge to its bottom margin edge.
            val right = left + space

            dividerDrawable.setBounds(left, top, right, bottom)
            dividerDrawable.draw(c)
        }
    }


    /**
     * LinearLayoutManager管理器的Item布局时的偏移量
     *
     * @param outRect       分割线的Rect
     * @param parent        RecyclerView
     * @param itemPosition  Item的位置
     * @param mManager      LayoutManager
     */
    private fun linearItemOffsets(outRect: Rect, parent: RecyclerView, itemPosition: Int, mManager: LinearLayoutManager) {
        if (mManager.orientation == LinearLayoutManager.HORIZONTAL) {
            // The last adapter item gets no trailing space, so there is no gap after the end of
            // the list.
            if (!isLastRow(parent, itemPosition, 1)) {
                outRect.set(0, 0, space, 0)
            }
        } else {
            if (!isLastRow(parent, itemPosition, 1)) {
                outRect.set(0, 0, 0, space)
            }
        }
    }

    /*- - - - - - - - - - - - 以下是一些相关的辅助方法 - - - - - - - - - - -*/
    /**
     * 返回跨度，这里只考虑了 GridLayoutManager 和 StaggeredGridLayoutManager，和 LinearLayoutManager 可以看成是 Span = 1 的特例
     *
     * @param parent RecyclerView
     * @return 跨度
     */
    private fun getSpanSize(parent: RecyclerView): Int {
        // 列数
        var spanSize = 1
        // Any other manager, linear included, keeps the default span of 1.
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanSize = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanSize = layoutManager.spanCount
        }
        return spanSize
    }

    /**
     * 是否最后一行
     *
     * @param parent RecyclerView
     * @param pos    当前Item的位置
     * @param spana  跨度
     * @return true 是 false 不是
     */
    private fun isLastRow(parent: RecyclerView, pos: Int, spana: Int): Boolean {
        val layoutManager = parent.layoutManager
        val childCount = parent.adapter?.itemCount ?: 0
        if (layoutManager is GridLayoutManager) {

            //这个 itemCount 有可能要根据 edge 来处理
            var itemCount = childCount // item 总个数
            // The row count is the item count divided by the span, rounded up. With 7 items over 3
            // spans there are 3 rows, so only position 6 is in the last row.
            itemCount = if (itemCount % spana == 0) itemCount / spana else itemCount / spana + 1

            if (itemCount == pos / spana + 1) {// pos 是当前 item 的位置
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {

            //这个 itemCount 有可能要根据 edge 来处理
            var itemCount = childCount // item 总个数
            itemCount = if (itemCount % spana == 0) itemCount / spana else itemCount / spana + 1

            if (itemCount == pos / spana + 1) {// pos 是当前 item 的位置
                return true
            }
        } else if (layoutManager is LinearLayoutManager) {
            if (pos == childCount - 1) {//根据当前的 position 来判断
                return true
            }
        }
        return false
    }

    /**
     * 是否第一行
     *
     * @param pos 当前Item的位置
     * @param spana  跨度
     * @return true 是 false 不是
     */
    private fun isFirstRow(pos: Int, spana: Int): Boolean {
        // Rows assume every item takes one span; with spana 3, positions 0 to 2 form the first
        // row.
        return pos / spana == 0
    }

    /**
     * 是否第一列
     *
     * @param parent RecyclerView
     * @param pos    当前Item的位置
     * @param spana  跨度
     * @return true 是 false 不是
     */
    private fun isFirstColumn(parent: RecyclerView, pos: Int, spana: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {

            if (pos % spana == 0) {
                return true
            }

        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            // In a horizontal staggered grid, no item counts as first column.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos % spana == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否最后一列
     *
     * @param parent RecyclerView
     * @param pos    当前Item的位置
     * @param spana  跨度
     * @return true 是 false 不是
     */
    private fun isLastColumn(parent: RecyclerView, pos: Int, spana: Int): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {

            // An item is in the last column when pos+1 is a multiple of spana: with spana 3,
            // positions 2, 5 and 8.
            return (pos + 1) % spana == 0

        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return (pos + 1) % spana == 0
            }
        }

        return false
    }

    private fun dp2px(dp: Int): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        // Density comes from the system resources.
        return (dp * scale + 0.5f).toInt()
    }
}
