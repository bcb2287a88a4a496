/*
 * Shows word-book entries as swipeable rows and closes rows that were opened earlier when another
 * row opens or the list is dragged. Each created view holder gets a SwipeStatusListener that
 * records open layouts in selectedLayouts; the scroll listener exposed as headerCount clears that
 * set when dragging starts. Row clicks go to the hosting context, which must implement
 * CallToOpenWordsDesCallBack. Both the delete and open actions check the network first and show an
 * error toast when it is unavailable.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewAdapter
import com.lanvavia.nnyc.base.adapter.recycleview.BaseRecycleViewHolder
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.module.wordsbook.CallToOpenWordsDesCallBack
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.SwipeListLayout
import com.renrilin.util.NetworkUtils

/**
 * deleteMode is fixed at construction and applies to every row bound by this adapter.
 */
class WordsRecyclerAdapter(context: Context?, private val deleteMode: Boolean) :
        BaseRecycleViewAdapter<WordsRecyclerAdapter.WordsViewHolder, WordsDirectoryData>(context) {

    /**
     * The cast runs when the adapter is built, so a null context or one that does not implement
     * the callback makes construction throw.
     */
    private val wordsBookCallback = context as CallToOpenWordsDesCallBack

    /**
     * Open swipe layouts, shared by all row listeners and the scroll listener; rows add themselves
     * when opened and are removed when closed or when a drag starts.
     */
    private val selectedLayouts = mutableSetOf<SwipeListLayout>()

    override fun createDataViewHolder(parent: ViewGroup): WordsViewHolder {
        return createWordsViewHolder(parent)
    }

    /**
     * 创建ViewHolder
     */
    protected fun createWordsViewHolder(parent: ViewGroup?): WordsViewHolder {
        // attachToRoot is false so the row takes the RecyclerView's layout params without being
        // added to it; RecyclerView attaches it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_wordbook_word, parent, false)
        val mSwipeLayout = view.findViewById<SwipeListLayout>(R.id.wordBookItemSwipeLayout)
        // The listener is attached once per created holder, not on each bind, so a recycled row
        // keeps the listener tied to its own layout.
        mSwipeLayout.setOnSwipeStatusListener(SwipeStatusListener(mSwipeLayout))
        return WordsViewHolder(view)
    }

    /**
     * Returns the same listener instance each time; a caller must add it to the RecyclerView for
     * drag-to-close to take effect.
     */
    val headerCount: RecyclerView.OnScrollListener
        get() = scrollListener
    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                // Only the change into dragging closes open rows; settling and idle states leave
                // them as they are.
                RecyclerView.SCROLL_STATE_DRAGGING -> if (selectedLayouts.size > 0) {
                    for (layout in selectedLayouts) {
                        layout.setStatus(SwipeListLayout.Status.Close, true)
                        selectedLayouts.remove(layout)
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    inner class WordsViewHolder(itemView: View) : BaseRecycleViewHolder<WordsDirectoryData>(itemView) {

        override fun bindData(data: WordsDirectoryData) {
            // Outside delete mode the button's visibility is left as the layout defines it.
            if (deleteMode) {
                val deleteItem = itemView.findViewById<LinearLayout>(R.id.deleteCollectionWord)
                deleteItem.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.deleteCollectionWord).setOnClickListener {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // The position is read at click time because earlier removals shift rows
                        // after binding; NO_POSITION, meaning the row is detached or being
                        // removed, makes the click do nothing.
                        val position = adapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        val deleteWordData: WordsDirectoryData = this@WordsRecyclerAdapter.data[position] as WordsDirectoryData
                        // The callback gets the item before it is removed here; only that slot is
                        // notified, so with 5 items, deleting position 2 leaves 4 and rows 3 and 4
                        // move up without a full rebind.
                        wordsBookCallback.deleteWord(deleteWordData)
                        this@WordsRecyclerAdapter.data.removeAt(position)
                        this@WordsRecyclerAdapter.notifyItemRemoved(position)
                    } else {
                        ToastUtils.show(context.getString(R.string.errorNetWork))
                    }
                }
            }
            itemView.findViewById<RelativeLayout>(R.id.itemWordsInfoLayout).setOnClickListener {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Opens details for the item at the row's current adapter position.
                    val clickWordData: WordsDirectoryData = this@WordsRecyclerAdapter.data[adapterPosition] as WordsDirectoryData
                    wordsBookCallback.openWordDetails(clickWordData)
                } else {
                    ToastUtils.show(context.getString(R.string.errorNetWork))
                }
            }
            //单词
            itemView.findViewById<TextView>(R.id.itemWordsBookWordText).text = data.word
            //音标 意思
            itemView.findViewById<TextView>(R.id.itemWordsBookDescribeText).text = data.phonetic + " " + data.meaning
        }
    }

    inner class SwipeStatusListener(private val swipeLayout: SwipeListLayout) :
            SwipeListLayout.OnSwipeStatusListener {
        override fun onSwipeStart() {
        }

        override fun onSwipeStatusChanged(status: SwipeListLayout.Status) {
            when (status) {
                SwipeListLayout.Status.Open -> {
                    // Before this layout is recorded, each layout recorded earlier is closed and
                    // dropped from the set.
                    if (selectedLayouts.size > 0) {
                        for (layout in selectedLayouts) {
                            layout.setStatus(SwipeListLayout.Status.Close, true)
                            selectedLayouts.remove(layout)
                        }
                    }
                    selectedLayouts.add(swipeLayout)
                }
                else -> {
                    // Any non-open status drops this layout; the contains check makes this a no-op
                    // for layouts that were never recorded.
                    if (selectedLayouts.contains(swipeLayout)) {
                        selectedLayouts.remove(swipeLayout)
                    }
                }
            }
        }

        override fun onSwipeEnd() {
        }

    }

}
