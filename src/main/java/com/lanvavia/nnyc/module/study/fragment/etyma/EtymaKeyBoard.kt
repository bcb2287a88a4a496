/*
 * Shows tappable and draggable root-word keys as a grid-style RecyclerView. setKey wraps each
 * string in a KeyStatus. A tap toggles that key's selected flag, clears its grading and asks the
 * OnEtymaKeyListener, which can undo the selection by returning false. A long press on an
 * unselected key starts a drag that carries the key text and its position. Outside callers address
 * keys by their adapter position written as a String, and every state change redraws the whole
 * grid through notifyDataSetChanged.
 */
package com.lanvavia.nnyc.module.study.fragment.etyma

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R

class EtymaKeyBoard : RecyclerView {
    constructor(context: Context) : super(context) {
        initKeyboard()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initKeyboard()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initKeyboard()
    }

    interface OnEtymaKeyListener {
        /**
         * index is the tapped key's adapter position as a String; returning false makes the
         * keyboard deselect the key.
         */
        fun onKeyTap(key: KeyStatus?, index: String): Boolean
    }

    private lateinit var etymaKeyAdapter: EtymaKeyAdapter
    /**
     * Read only once, in initKeyboard during construction, so changing spanCount or spacing
     * afterwards does not change the layout or the gaps.
     */
    var spanCount = 3
    var spacing = 20
    private var onEtymaKeyListener: OnEtymaKeyListener? = null

    fun setOnEtymaKeyListener(onEtymaKeyListener: OnEtymaKeyListener) {
        this.onEtymaKeyListener = onEtymaKeyListener
    }

    private fun initKeyboard() {
        val staggeredGridLayoutManager = GridLayoutManager(context, spanCount)
        layoutManager = staggeredGridLayoutManager
        etymaKeyAdapter = EtymaKeyAdapter()
        adapter = etymaKeyAdapter
        addItemDecoration(EtymaKeyDecoration(spacing))
    }

    fun setKey(keys: List<String>) {
        // Replaces every key, so all selected and correct flags start over as false and null.
        etymaKeyAdapter.setNewData(keys.map { KeyStatus(it) })
        etymaKeyAdapter.notifyDataSetChanged()
    }

    /**
     * correct is null while ungraded, false when wrong and true when right, and convert picks the
     * key background from it.
     */
    class KeyStatus(val keyString: String, var selected: Boolean = false, var correct: Boolean? = null) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them: the string, a 0 or 1 byte,
         * then the boxed nullable Boolean.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readByte() != 0.toByte(),
                parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(keyString)
            parcel.writeByte(if (selected) 1 else 0)
            parcel.writeValue(correct)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<KeyStatus> {
            override fun createFromParcel(parcel: Parcel): KeyStatus {
                return KeyStatus(parcel)
            }

            override fun newArray(size: Int): Array<KeyStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null or non-String index is ignored, while a String that is not a number makes toInt throw
     * NumberFormatException. Changing the selection also clears any grading.
     */
    fun setKeySelected(index: Any?, selected: Boolean) {
        if ((index == null || index !is String)) return
        val i = index.toInt()
        etymaKeyAdapter.getItem(i)?.selected = selected
        etymaKeyAdapter.getItem(i)?.correct = null
        etymaKeyAdapter.notifyDataSetChanged()
    }


    fun startDragKeyAt(index: Any?, shadowInfo: Any?) {
        if ((index == null || index !is String)) return
        val position = index.toInt()
        val keyStatus = etymaKeyAdapter.getItem(position)
        // findViewByPosition returns null for a key that is not laid out on screen, and in that
        // case no drag starts.
        val view: View? = layoutManager.findViewByPosition(position)

        if (view != null) {
            startDragging(view, keyStatus?.keyString ?: "", position, shadowInfo)
        }
    }

    private fun startDragging(view: View, value: String, index: Int, shadowInfo: Any?) {
        // The clip description's label holds the key text and the single item holds the position,
        // so a drop target can read both; shadowInfo goes through as the drag's local state.
        val item = ClipData.Item(index.toString()) //此参数是用来放数据，你可以随意发挥
        val dragData = ClipData(
                value,
                arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN),
                item)
        val myShadow = View.DragShadowBuilder(view)
        ViewCompat.startDragAndDrop(view, dragData, myShadow, shadowInfo, 0)
    }

    fun setKeyCorrect(index: Any?, correct: Boolean) {
        if ((index == null || index !is String)) return
        val i = index.toInt()
        etymaKeyAdapter.getItem(i)?.correct = correct
        etymaKeyAdapter.notifyDataSetChanged()
    }

    inner class EtymaKeyAdapter : BaseQuickAdapter<KeyStatus, BaseViewHolder>(R.layout.item_etyma_key, null) {
        override fun convert(helper: BaseViewHolder?, value: KeyStatus?) {
            if (helper == null) return
            helper.getView<TextView>(R.id.keyNameView)?.let { textView ->
                textView.setText(value?.keyString ?: "")

                textView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        // Selected keys cannot be dragged; returning false leaves the long press
                        // unconsumed.
                        return if (!textView.isSelected) {
                            startDragging(textView, value?.keyString ?: "", helper.position, null)
                            true
                        } else {
                            false
                        }
                    }
                })

                if (value?.correct == null) {
                    textView.setBackgroundResource(R.drawable.selecter_etyma_button)
                } else if (value.correct == false) {
                    textView.setBackgroundResource(R.drawable.selecter_etyma_button_err)
                } else {
                    textView.setBackgroundResource(R.drawable.selecter_etyma_button_right)
                }

                textView.isSelected = value?.selected ?: false

                textView.setOnClickListener {
                    // The selection is flipped from the view's current state, and any old grading
                    // is cleared before the listener runs.
                    value?.selected = !textView.isSelected
                    value?.correct = null

                    // With no listener the comparison yields null rather than false, so the toggle
                    // is kept.
                    if (onEtymaKeyListener?.onKeyTap(value, helper.position.toString()) == false) value?.selected = false
                    etymaKeyAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Splits spacing across columns so every gap is about the same width. With 3 columns and a
     * spacing of 20, the left and right offsets are 20 and 6 for column 0, 14 and 13 for column 1,
     * and 7 and 20 for column 2. That gives the outer edges 20 each and the inner gaps 6+14 and
     * 13+7.
     */
    inner class EtymaKeyDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?,
                                    state: RecyclerView.State?) {
            val mSpanCount = (parent?.layoutManager as? GridLayoutManager)

            val position = parent?.getChildAdapterPosition(view) ?: 0

            // With any layout manager other than GridLayoutManager, the items get no offsets.
            if (mSpanCount == null) return

            val spanCount = mSpanCount.spanCount
            // 当前view在第几列
            val column = position % spanCount

            outRect?.left = spacing - (column * spacing / spanCount)
            outRect?.right = (column + 1) * spacing / spanCount

            // Only the first row gets top spacing; every later row is separated by the bottom
            // offset of the row above it.
            if (position < spanCount) {
                outRect?.top = spacing
            }
            outRect?.bottom = spacing
        }
    }


}
