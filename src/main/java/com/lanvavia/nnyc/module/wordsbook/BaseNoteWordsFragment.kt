/*
 * Base fragment for a word-list screen that sits under a book switcher. It inflates a single state
 * view and shows loading or failed by network status. It sets up a spaced RecyclerView and opens a
 * popup of books from the change-book text or image. Picking a book in the popup dismisses it,
 * rewrites the title, records the book through setSelectedBook and plays a grow-in animation from
 * the tapped row. The book id starts from the "book_id" argument and is replaced whenever a
 * selected entry carries its own id.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.animation.Animator
import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.NoteBookPopWindowAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.NoteBookListData
import com.lanvavia.nnyc.module.viewmodel.WordViewModel
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.NnycStateView
import com.renrilin.util.NetworkUtils

/**
 * 错题，收藏，已掌握题目列表
 */
abstract class BaseNoteWordsFragment : BaseFragment() {
    /**
     * Set in onCreate only when arguments exist; being lateinit, reading it before then throws.
     */
    protected lateinit var bookId: String
    protected lateinit var wordsViewModel: WordViewModel

    //当前正在显示的单词本信息，默认值为null
    protected var currentBook : NoteBookListData.BookEntry? = null
    /**
     * Root of the inflated layout; it is cast to NnycStateView elsewhere and is the popup anchor.
     */
    protected var stateView : View? = null
    protected var popAdapter : NoteBookPopWindowAdapter? = null

    /**
     * Marks the current book in the adapter before showing, so the open list reflects the last
     * choice.
     */
    private val changeBookClickListener = View.OnClickListener { view ->
        val selectedBookId = this.currentBook
        if(selectedBookId != null) {
            popAdapter?.setSelectedBook(selectedBookId)
        }
        // Passes the negative measured height as the offset; the `!!` throws when stateView is
        // null.
        DialogFactory.showPopupWindow(stateView, popupWindow, -(stateView?.measuredHeight!!))
    }

    /**
     * Raw pixel spacing: 16 left and right and 10 below every row, plus 4 on top only for adapter
     * position 0.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val headerPosition = 0
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == headerPosition) {
                outRect.top = 4
                outRect.bottom = 10
            } else {
                outRect.bottom = 10
            }
            outRect.left = 16
            outRect.right = 16
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }
    }

    protected var popupWindow : PopupWindow? = null

    /**
     * The `!!` on isShowing throws if popupWindow was never assigned; otherwise an open popup is
     * dismissed before the title changes.
     */
    private val popItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
        if(popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
        }
        // Rows from any other adapter type are ignored, so the title and animation change only for
        // the book adapter.
        if (parent.adapter is NoteBookPopWindowAdapter) {
            val adapter = parent.adapter as NoteBookPopWindowAdapter
            adapter.apply {
                updateBookTitle(adapter.getItem(position))
                animateViewIn(view)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, bookId stays uninitialized until a selected book supplies one.
        arguments?.run {
            bookId = getString("book_id")
        }
        // The view model is scoped to this fragment, and the observer gets updates only while the
        // fragment's lifecycle is active.
        wordsViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)
        wordsViewModel.bookId.observe(this,
            WordsListObserver
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
        stateView = inflater.inflate(R.layout.fragment_wordsbook_stateview, null, false)
        return stateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading is shown first and replaced by failed right away when offline; the retry
        // listener repeats this sequence.
        stateView?.let {
            (it as NnycStateView).setFailedViewOnClickListener(stateRetryListener)
            it.setState(NnycStateView.State.LOADING)
            if (!NetworkUtils.isConnected()) {
                it.setState(NnycStateView.State.FAILED)
            }
            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).layoutManager =
                LinearLayoutManager(context)
            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).addItemDecoration(
                itemDecoration
            )
            it.findViewById<TextView>(R.id.wordsBookPageChangeBookText).setOnClickListener(
                changeBookClickListener
            )
            it.findViewById<ImageView>(R.id.wordsBookPageChangeBookImage).setOnClickListener(
                changeBookClickListener
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Rechecks connectivity each time the fragment starts again, for example after returning
        // from another screen.
        if (!NetworkUtils.isConnected()) {
            (stateView as NnycStateView).setState(NnycStateView.State.FAILED)
        }
    }

    /**
     * A single shared object with no reference to any fragment instance.
     */
    private object WordsListObserver : Observer<List<MultiItemEntity>> {
        override fun onChanged(dataList: List<MultiItemEntity>?) {
            handleWordList(dataList)
        }
        fun handleWordList(dataList:List<MultiItemEntity>?) {

        }
    }

    /**
     * Moves stateView to the tapped row's y, then over 800 ms sets wordBookSuccessFragment's
     * height to the animated fraction times the full height. The height never drops below the
     * row's y: with a height of 1000 and y 300, fraction 0.2 gives 200 and is raised to 300, while
     * 0.5 gives 500.
     */
    private fun animateViewIn(view: View) {
        val viewY = view.y
        stateView?.setY(viewY)
        val finalHeight = stateView?.height
        val finalWidth = stateView?.width
        // The 0–100 values are unused; only animatedFraction drives the height.
        val objectAnimator = ObjectAnimator.ofInt(0, 100)
        objectAnimator.addUpdateListener { valueAnimator ->
            val fraction = valueAnimator.animatedFraction
            finalHeight?.let {
                val height = (it * fraction).toInt()
                val layoutHeight = if(height >= viewY) {  height} else {viewY.toInt()}
                stateView?.run {
                    val wordBookSuccessFragment = findViewById<ConstraintLayout>(R.id.wordBookSuccessFragment)
                    if(wordBookSuccessFragment != null) {//避免空指针
                        wordBookSuccessFragment.layoutParams = FrameLayout.LayoutParams(finalWidth!!, layoutHeight)
                    }
                }
            }
        }
        objectAnimator.duration = 800
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            // Slides the view back to translation 0 over 200 ms, undoing the earlier setY.
            override fun onAnimationEnd(p0: Animator?) {
                stateView?.apply {
                    animate().setDuration(200).translationY(0f).start()
                }
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }

        })
        objectAnimator.start()
    }

    /**
     * Does nothing when the entry or its bookItem is null; view!! throws if called after the view
     * is destroyed.
     */
    private fun updateBookTitle(bookEntry: NoteBookListData.BookEntry?) {
        bookEntry?.bookItem?.apply {
            val bookName = this
            val wordsBookPageBookNameText = this@BaseNoteWordsFragment.view!!.findViewById<TextView>(R.id.wordsBookPageBookNameText)
            //单词本名字+空格+单词数量
            val titleValue = this@BaseNoteWordsFragment.getString(R.string.wordNumber)
            // Builds the book name, a space, and the word count formatted with the wordNumber
            // string.
            val wordsBookPageBookNameTextValue = bookName.name + " " + String.format(titleValue, bookEntry.wordNum)
            wordsBookPageBookNameText.text = wordsBookPageBookNameTextValue
            setSelectedBook(bookEntry)
        }
    }

    /**
     * Open so subclasses can react to a book change; bookId changes only when the entry's bookId
     * is non-null.
     */
    open fun setSelectedBook(bookEntry: NoteBookListData.BookEntry) {
        currentBook = bookEntry
        currentBook?.bookId?.let { bookId = it }
    }

    /**
     * Retry shows loading again and falls back to failed if still offline.
     */
    private val stateRetryListener = object : NnycStateView.OnFailedClickListener {
        override fun onFailedClick() {
            (stateView as NnycStateView).apply {
                setState(NnycStateView.State.LOADING)
                if (!NetworkUtils.isConnected()) {
                    setState(NnycStateView.State.FAILED)
                }
            }
        }
    }
}
