/*
 * Shows a grid of books grouped under team titles and lets the user pick one to learn.
 * onCreateView asks BookViewModel for the list, and the teamListLiveData observer builds the
 * RecyclerView and fills it with title and book items. Tapping a book fetches its info. An
 * unlearned book opens SelectBookInfoActivity; otherwise the tapped item is marked and
 * SelectBookViewModel is asked to set it as the learning book. learningConfigObserver then pops
 * the back stack or returns to MainHomeActivity. The observers, the click listener and
 * highlightBook share rootView, adapter and clickedView.
 */
package com.lanvavia.nnyc.module.selectbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SelectBookListAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.BookInfo
import com.lanvavia.nnyc.data.remote.result.data.SelectBookListData
import com.lanvavia.nnyc.data.remote.result.data.SetLearningBookConfigData
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.module.home.MainHomeActivity
import com.lanvavia.nnyc.module.selectbook.SelectBookViewModel
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.analytics.EventTracker
import com.lanvavia.nnyc.widget.NnycStateView
import com.makeramen.roundedimageview.RoundedImageView
import com.renrilin.util.NetworkUtils

class SelectBookNewFragment : BaseFragment() {

    /**
     * Grid width in columns: each book item takes one span, and every other item takes all three
     * so it fills a row.
     */
    private val spanCount = 3

    private lateinit var rootView: View
    /**
     * Item view from the last book tap. It is used to find the adapter position to highlight and
     * the image bounds for the detail transition, and it is never reset.
     */
    private var clickedView: View? = null

    private lateinit var statusView: NnycStateView

    private lateinit var bookViewModel: BookViewModel

    var adapter: SelectBookListAdapter? = null
        private set

    private val handler = Handler()

    private val bookItemDecoration by lazy { BookItemDecoration() }

    var selectBookViewModel: SelectBookViewModel? = null
        private set

    /**
     * Compared as a string with each book.bookId in populateBooks, so the matching book starts out
     * selected.
     */
    private var selectedBookId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeViewModels()

        // Becomes 0 when there are no arguments; Bundle.getInt also returns 0 when the key is
        // absent.
        selectedBookId = arguments?.getInt(bookIdArgKey) ?: 0
    }

    /**
     * Runs in onCreate, before statusView and rootView are assigned. This works because LiveData
     * bound to the fragment's lifecycle only delivers once it is started, which comes after
     * onCreateView.
     */
    private fun observeViewModels() {
        bookViewModel = ViewModelProviders.of(this).get(BookViewModel::class.java)
        selectBookViewModel = ViewModelProviders.of(this).get(SelectBookViewModel::class.java)

        // Each delivery builds a new adapter and layout manager before filling them, so selection
        // marks are rebuilt from selectedBookId.
        bookViewModel.teamListLiveData.observe(this, Observer { teamList ->
            statusView.setState(NnycStateView.State.SUCCESS)

            setupRecyclerView()
            populateBooks(teamList)
        })

        // The map is keyed by the activity's hash string, the same key the click listener passes
        // to fetchBookInfo, so only this activity's requests are handled here.
        bookViewModel.bookMapLiveData.observe(this, Observer { bookINfoMap ->
            bookINfoMap?.let {
                activity?.let { activity ->
                    handleBookInfo(bookINfoMap["${activity.hashCode()}"])
                }
            }
        })

        bookViewModel.messageLiveData.observe(this, Observer { message ->
            statusView.setState(NnycStateView.State.FAILED)
        })

        // The shared value is cleared before observing so that an old pair is not replayed on
        // subscription; the null check below skips the cleared value.
        LoadingStateManager.AppState.instance.bookScheduleFieldLiveData.value = null
        LoadingStateManager.AppState.instance.bookScheduleFieldLiveData.observe(this, Observer { pair ->
            pair?.let {
                pendingBookId = pair.first
                // The highlight waits for the next pre-draw, when the list is laid out. The
                // listener removes itself so it runs once, and returning false skips that one
                // frame.
                rootView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        highlightBook(pair.first)
                        rootView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
            }
        })

        // Not bound to the lifecycle, so onDestroy removes it by hand. The observer property is
        // already set here because property initializers run during construction, before onCreate.
        selectBookViewModel?.learningBookConfigLiveData?.observeForever(learningConfigObserver)
    }

    /**
     * Holds the first value of the latest schedule pair.
     */
    var pendingBookId: String? = null

    /**
     * learned == false opens the detail screen; true or null goes straight to selection. For
     * example, learned = null with bookId 12 calls highlightBook("12").
     */
    private fun handleBookInfo(bookInfo: BookInfo?) {
        bookInfo?.let {
            if (bookInfo.learned != null) {
                if (!bookInfo.learned!!) {
                    openBookInfo(bookInfo)
                    return
                }
            }
            highlightBook("${bookInfo.bookId}")
        }
    }

    /**
     * Gives the detail activity the image centre in screen coordinates and its size. For example,
     * rect.left = 100 and width = 200 give cx = 200. Nothing happens if there is no tapped view or
     * it has no bookImageView.
     */
    private fun openBookInfo(bookInfo: BookInfo) {
        clickedView?.let {
            (clickedView?.findViewById<RoundedImageView>(R.id.bookImageView))?.let {
                val rect = Rect()
                it.getGlobalVisibleRect(rect)
                val bookImageWidth = it.width
                val bookImageHeight = it.height
                val cx: Float = (rect.left + it.width / 2).toFloat()
                val cy: Float = (rect.top + it.height / 2).toFloat()
                activity?.let { activity ->
                    SelectBookInfoActivity.start(activity, cx, cy, bookImageWidth, bookImageHeight, bookInfo)
                }
            }
        }
    }

    /**
     * Marks the item behind clickedView, not the one matching bookId. Posting setLearningBook puts
     * it after the current message, so the item change is queued first. With no tapped view, only
     * the request is sent.
     */
    private fun highlightBook(bookId: String) {
        clickedView?.let {
            val layoutManager = rootView.findViewById<RecyclerView>(R.id.bookListView).layoutManager
            layoutManager?.let {
                // The layout position counts header rows, so it is shifted by headerCount to index
                // the data. For example, with 1 header, position 4 is item 3.
                val pos = layoutManager.getPosition(clickedView!!)
                val headerCount: Int = adapter?.headerLayoutCount ?: 0
                val item = adapter?.getItem(pos - headerCount)
                item?.let {
                    if (item is SelectBookListAdapter.BookItem) {
                        item.isSelected = true
                    }
                    adapter?.notifyItemChanged(pos - headerCount)
                }
            }
        }

        rootView.findViewById<RecyclerView>(R.id.bookListView).post {
            selectBookViewModel?.setLearningBook(bookId)
        }
    }

    companion object {
        private val bookIdArgKey = "bookId"

        fun newInstance(bookId: Int): SelectBookNewFragment {
            val fragment = SelectBookNewFragment()
            val bundle = Bundle()
            bundle.putInt(bookIdArgKey, bookId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The inflated root is itself the NnycStateView, so tapping it anywhere retries the request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_mybook_selectbook_new, container, false)
        statusView = rootView as NnycStateView

        MyBookActivity.titleLiveData.value = getString(R.string.myBookTitleSelectBookText)
        statusView.setOnClickListener {
            requestBooks()
        }

        requestBooks()

        return rootView
    }

    private fun requestBooks() {
        statusView.setState(NnycStateView.State.LOADING)

        bookViewModel.fetchSelectBookList()
    }

    /**
     * Flattens teams into each title followed by its books. For example, team A with two books
     * gives [Title A, Book, Book]. A null list leaves the adapter with no items, and a null
     * adapter skips the update.
     */
    private fun populateBooks(teamList: List<SelectBookListData.SelectBookTeam>?) {

        val bookItemList = mutableListOf<MultiItemEntity>()
        teamList?.forEach { team ->
            bookItemList.add(SelectBookListAdapter.TitleItem(team.title))
            team.books.forEach { book ->
                bookItemList.add(SelectBookListAdapter.BookItem(book, book.bookId, book.bookId == "$selectedBookId"))
            }
        }
        adapter?.let {
            it.setNewData(bookItemList)
            it.notifyDataSetChanged()
        }
    }

    private fun setupRecyclerView() {
        adapter = SelectBookListAdapter()
        val layoutManager: GridLayoutManager = GridLayoutManager(activity, spanCount)

        rootView.findViewById<RecyclerView>(R.id.bookListView).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.bookListView).adapter = adapter

        // Must be set for titles to span the full row; without it, every item takes one column.
        layoutManager.spanSizeLookup = SpanSizeLookup()

        adapter?.let {
            it.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, view, position ->
                if (NetworkUtils.isNetworkAvailable()) {
                    // Only this item view is disabled; other items stay tappable.
                    view.isEnabled = false
                    // Re-enable the item after a second to block repeated taps
                    view.postDelayed({ view.isEnabled = true }, 1000)

                    activity?.let { activity ->
                        adapter?.let {
                            val item = adapter?.getItem(position)

                            item?.let {
                                if (item is SelectBookListAdapter.BookItem) {
                                    clickedView = view
                                    // The key ties the response in bookMapLiveData back to this
                                    // activity.
                                    bookViewModel.fetchBookInfo("${activity.hashCode()}", item.book.bookId)
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(R.string.errorNetWork)
                }
            })
        }

        // The decoration is one lazy instance, so removing it before adding keeps repeated setups
        // from stacking offsets.
        rootView.findViewById<RecyclerView>(R.id.bookListView).removeItemDecoration(bookItemDecoration)
        rootView.findViewById<RecyclerView>(R.id.bookListView).addItemDecoration(bookItemDecoration)
    }

    /**
     * Runs after the server confirms the learning book. It tracks the event, then pops back if
     * more than one back stack entry exists; otherwise it opens the home screen with a fade and
     * finishes. The fragmentManager and activity checks matter because observeForever can deliver
     * while the fragment is detached.
     */
    private val learningConfigObserver = Observer<SetLearningBookConfigData> { data: SetLearningBookConfigData? ->
        data?.let {
            if (fragmentManager != null && activity != null) {
                val bookId = data.setLearning?.bookId
                bookId?.let {
                    EventTracker().trackSelectBook(it, "book-select")
                }
                val count = activity?.supportFragmentManager?.backStackEntryCount ?: 0
                if (count > 1) {
                    activity?.supportFragmentManager?.popBackStack()
                } else {
                    val intent = Intent()
                    intent.setClass(activity, MainHomeActivity::class.java)
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    activity?.finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        selectBookViewModel?.learningBookConfigLiveData?.removeObserver(learningConfigObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looks up the item with the raw layout position; a null item or any non-book type falls to
     * the full row.
     */
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val item = adapter?.getItem(position)

            val type = item?.itemType
            // Book items share a row; every other item takes the full row
            return when (type) {
                SelectBookListAdapter.TYPE_BOOK -> 1
                else -> spanCount
            }
        }
    }

    /**
     * Reserves a gap above each title except the one at position 0 and adds side padding to cells
     * narrower than a row. onDraw paints the divider colour into that gap.
     */
    inner class BookItemDecoration : RecyclerView.ItemDecoration() {
        private val divider = ColorDrawable(resources.getColor(R.color.colorSelectBookListDivider))

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.adapter is SelectBookListAdapter) {
                val adapter = parent!!.adapter as SelectBookListAdapter
                val position = parent!!.getChildAdapterPosition(view)
                val item = adapter?.getItem(position)
                if (item is SelectBookListAdapter.TitleItem && position != 0) {
                    outRect!!.top = resources.getDimension(R.dimen.selectBookDirver).toInt()
                }
            }

            // spanSize != spanCount picks out the book cells, which get equal left and right
            // padding.
            if (parent!!.layoutManager is GridLayoutManager) {
                val layoutManager = parent!!.layoutManager as GridLayoutManager
                val position = parent!!.getChildAdapterPosition(view)
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
                if (spanSize != layoutManager.spanCount) {
                    val padding = resources.getDimension(R.dimen.selectBookPaddingLeft).toInt()
                    outRect!!.left = padding
                    outRect!!.right = padding
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            if (parent!!.adapter is SelectBookListAdapter) {
                val adapter = parent!!.adapter as SelectBookListAdapter
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    child?.let {
                        val index = parent.getChildAdapterPosition(child)
                        val item = adapter?.getItem(index)
                        item?.let {
                            if (item is SelectBookListAdapter.TitleItem && index != 0) {
                                val topDrawerMargin = resources.getDimension(R.dimen.selectBookDirver).toInt()

                                val left = parent.left
                                val right = parent.right

                                // Fills exactly the offset reserved in getItemOffsets. For
                                // example, a margin of 20 with child.top = 300 draws from 280 to
                                // 300 across the parent's width.
                                val top = child.top - topDrawerMargin
                                val bottom = child.top
                                divider.setBounds(left, top, right, bottom)
                                divider.draw(c)
                            }
                        }
                    }
                }
            }
        }
    }
}
