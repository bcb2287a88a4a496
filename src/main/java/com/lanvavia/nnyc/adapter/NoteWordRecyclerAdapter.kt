/*
 * Binds a word book list that mixes date headings and word rows, with BaseMultiItemQuickAdapter
 * picking each row's layout from the item's itemType. Tapping a word row's info area opens the
 * word's detail through the navigator. When editable is true, the delete button starts the bounce
 * animation, whose end calls cancelCollect, and plays a bubble animation, whose finish removes the
 * row from data. Every SwipeStatusHandler shares openedLayouts, so opening one swipe row closes
 * the others. The cover image follows WordItem.isExpanded, which CoverClickListener toggles.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.module.wordsbook.CallToOpenWordsDesCallBack
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.BounceItemAnimator
import com.lanvavia.nnyc.widget.BubbleView
import com.lanvavia.nnyc.widget.SwipeListLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.renrilin.util.NetworkUtils

class NoteWordRecyclerAdapter(
    context: Context?,
    private val editable: Boolean,
    val navigator: CallToOpenWordsDesCallBack,
    val animator: BounceItemAnimator
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Holds the swipe rows reported Open and not yet closed or replaced.
     */
    private val openedLayouts: MutableSet<SwipeListLayout> = mutableSetOf()

    companion object {
        // The two ids must differ, because addItemType, convert and both item classes route on
        // them.
        private var TYPE_DATE_TITLE: Int = 1
        private var TYPE_WORD: Int = 2

        /** The item types as the word book fragments read them. */
        val dateTitleType: Int get() = TYPE_DATE_TITLE
        val wordType: Int get() = TYPE_WORD
    }

    /**
     * The adapter is built with null data, so each type is mapped to its layout here, before any
     * rows arrive.
     */
    init {
        addItemType(TYPE_DATE_TITLE, R.layout.item_wordbook_date_title)
        addItemType(TYPE_WORD, R.layout.item_wordbook_word_new)
    }

    /**
     * A null item is skipped, and an itemType matching neither branch leaves the row unbound.
     */
    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        item?.let {
            when (it.itemType) {
                TYPE_DATE_TITLE -> bindDateTitle(holder, it as DateTitleItem)
                TYPE_WORD -> bindWordItem(holder, it as WordItem)
            }
        }

    }

    private fun bindWordItem(holder: BaseViewHolder?, item: WordItem) {

        // A new handler is set on every bind, so a recycled swipe layout reports to a handler for
        // that layout.
        holder?.getView<SwipeListLayout>(R.id.wordBookItemSwipeLayout)?.let {
            it.setOnSwipeStatusListener(SwipeStatusHandler(it))
        }
        // When editable is false, the delete button keeps whatever visibility its layout gives it.
        if (editable) {
            var layout: LinearLayout? = holder?.getView<LinearLayout>(R.id.deleteCollectionWord)
            var bubbleView: BubbleView? = holder?.getView(R.id.wordBookItemBubbleView)
            layout?.visibility = View.VISIBLE
            layout?.setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this, v)
                    // With no network, only a toast is shown and neither animation starts.
                    if (!NetworkUtils.isNetworkConnected()) {
                        ToastUtils.show(v!!.context.getString(R.string.errorNetWork))
                    } else {
                        // The callback runs once the bounce animation ends; the bubble then removes the row
                        animator.startBounce(
                            object : BounceItemAnimator.BounceAnimationListener {
                                override fun onBounceEnd() {
                                    // Throws if word or its key is null, since both are forced
                                    // non-null.
                                    navigator.cancelCollect(
                                        item.word?.key!!,
                                        item.word ?: throw NullPointerException()
                                    )
                                }
                            })
                        bubbleView?.setFinishListener(object : BubbleView.AnimatorFinishListener {
                            override fun finish() {
                                holder?.let {
                                    // The position is read when the bubble finishes, not at bind
                                    // time, so it reflects where the row sits then.
                                    val i = it.adapterPosition
                                    data.removeAt(i)
                                    // notifyItemRemoved lets the item animator animate just this
                                    // row instead of redrawing the whole list.
                                    notifyItemRemoved(i)
                                }
                            }

                        })
                        bubbleView?.bubbleStart()

                    }
                }

            })
        }


        val layout: ConstraintLayout? = holder?.getView<ConstraintLayout>(R.id.itemWordsInfoLayout)
        layout?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // Same network gate as the delete button: offline taps only show the toast.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.show(v!!.context.getString(R.string.errorNetWork))
                } else {
                    navigator.openDescriptionDetail(
                        item.word?.key!!,
                        item.word ?: throw NullPointerException()
                    )

                }
            }

        })

        // Hides the cover with GONE first; the lines below then set VISIBLE or INVISIBLE from
        // isExpanded, so the cover never ends up GONE.
        holder?.setGone(
            R.id.itemWordsBookCoverImageView, false
        )
        holder?.setText(R.id.itemWordsBookWordText, item.word?.word)
        // Kotlin templates print a null as null, e.g. a null phonetic with meaning apple shows
        // "null apple".
        holder?.setText(
            R.id.itemWordsBookDescribeText,
            "${item.word?.phonetic} ${item.word?.meaning}"
        )
        holder?.getView<View>(R.id.itemWordsBookCoverImageView)
            ?.setVisibility(if (item.isExpanded) View.VISIBLE else View.INVISIBLE)

        // Each bind passes this row's item and holder, so a tap toggles the item now shown rather
        // than one from an earlier binding.
        holder?.getView<View>(R.id.itemWordsBookCoverImageView)
            ?.setOnClickListener(CoverClickListener(item, holder))

    }


    private fun bindDateTitle(holder: BaseViewHolder?, item: DateTitleItem) {
        holder?.setText(R.id.wordBookItemDataText, item.time)
    }

    /**
     * Each instance is tied to one swipe layout, and all of them share the outer openedLayouts
     * set.
     */
    inner class SwipeStatusHandler(private val layout: SwipeListLayout) :
        SwipeListLayout.OnSwipeStatusListener {

        override fun onSwipeEnd() {
        }

        override fun onSwipeStart() {
        }

        /**
         * Any status other than Open only drops this layout from the set; a layout not in the set
         * is left alone.
         */
        override fun onStatusChanged(status: SwipeListLayout.Status) {
            // Only one item stays swiped open: opening one closes the others
            if (status == SwipeListLayout.Status.Open) {
                if (openedLayouts.size > 0) {
                    for (layout in openedLayouts) {
                        layout.setStatus(SwipeListLayout.Status.Close, true)
                        openedLayouts.remove(layout)
                    }
                }
                openedLayouts.add(layout)
            } else {
                if (openedLayouts.contains(layout)) {
                    openedLayouts.remove(layout)
                }
            }
        }
    }


    /**
     * The heading text is shown exactly as given, with no formatting.
     */
    class DateTitleItem(val time: String) : MultiItemEntity {
        override fun getItemType(): Int {
            return TYPE_DATE_TITLE
        }
    }

    /**
     * isExpanded lives on the item rather than the view, so the cover state survives recycling and
     * rebinding.
     */
    class WordItem(val word: WordsDirectoryData?, var isExpanded: Boolean = false) :
        MultiItemEntity {
        override fun getItemType(): Int {
            return TYPE_WORD
        }
    }

}
