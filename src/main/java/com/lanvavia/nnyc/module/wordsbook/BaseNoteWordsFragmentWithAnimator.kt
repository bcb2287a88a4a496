/*
 * Shows one word book's note words in a RecyclerView inside a state view, with a toggle that
 * expands or collapses every word row and a popup for choosing a sort order; subclasses supply the
 * list type and the default mode. onCreate reads the book id, registers LiveData observers and
 * requests the first load. onViewCreated builds the adapter, decoration, header controls and
 * popup. The observers then fill the list and the word count and set the loading, success, empty
 * or failed state. Every reload goes through WordViewModel.loadNoteWords with the list type, book
 * id, a mode and the cover toggle's activated flag, while sortType and hasStarted carry state
 * across popup choices, restarts, retries and CollectEvent reloads.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.NoteWordRecyclerAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.NoteWordListData
import com.lanvavia.nnyc.event.CollectEvent
import com.lanvavia.nnyc.module.viewmodel.WordViewModel
import com.lanvavia.nnyc.widget.BounceItemAnimator
import com.lanvavia.nnyc.widget.NnycStateView
import com.renrilin.util.DensityUtils
import com.renrilin.util.NetworkUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses implement getListType and getListMode. The host activity must implement
 * CallToOpenWordsDesCallBack, because onViewCreated casts the context to it and that cast throws a
 * ClassCastException otherwise.
 */
abstract class BaseNoteWordsFragmentWithAnimator : BaseFragment() {
    protected lateinit var wordsViewModel: WordViewModel
    /**
     * Holds the inflated layout root, which the code casts to NnycStateView. It is null until
     * onCreateView runs, so any lookup through it in onCreate yields null.
     */
    protected var stateView: View? = null

    protected var adapter: NoteWordRecyclerAdapter? = null
    /**
     * Header text color for the cover and sort controls while they are inactive; sortTextColor is
     * applied while they are active.
     */
    var coverTextColor = "#849EC5"
    var sortTextColor = "#55A7FD"

    /**
     * Colors for the popup's four sort options: defaultTextColor for unselected options,
     * selectedColor for the one matching the current sort type.
     */
    private var defaultTextColor = "#485461"
    private var selectedColor = "#55A7FD"


    companion object {}

    /**
     * Set in onCreate from the "book_id" argument. If the fragment has no arguments it stays
     * uninitialized, and the first loadNoteWords call that reads it throws.
     */
    lateinit var bookId: String
    /**
     * Sort code picked in the popup, 1 to 4; 0 means none has been picked yet.
     */
    var sortType: Int = 0

    /**
     * Lets onStart skip a reload on the first start, since onCreate already requested one. It is
     * only set on a start that finds the network available.
     */
    private var hasStarted = false
    /**
     * Both are created in initPopupWindow during onViewCreated, and showSortPopup and the option
     * listeners need that to have run first.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var popView: View

    abstract fun getListType(): String

    abstract fun getListMode(): Int

    /**
     * A chosen sort wins over the subclass default. With getListMode() 5 and sortType 0 this
     * returns 5; after the user taps the code-1 option it returns 1.
     */
    private fun currentListMode(): Int = if (sortType != 0) sortType else getListMode()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            bookId = getString("book_id")
        }
        // Scoped to this fragment, so each subclass instance gets its own WordViewModel.
        wordsViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)
        // Runs before onCreateView, so the first load's cover flag argument is null rather than
        // false.
        observeViewModels()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the root must be an NnycStateView because the code casts it.
        stateView = inflater.inflate(R.layout.fragment_wordsbook_stateview, null, false)
        return stateView
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateView?.let {
            (stateView as NnycStateView).state = NnycStateView.State.LOADING
            val itemAnimator = BounceItemAnimator()
            // The same animator instance goes to both the adapter and the RecyclerView. Rows are
            // editable only for the "fav" list type.
            adapter = NoteWordRecyclerAdapter(
                    context,
                    editable = getListType() == "fav",
                    navigator = context as CallToOpenWordsDesCallBack,
                    animator = itemAnimator)

            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).layoutManager = LinearLayoutManager(context)
            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).adapter = adapter
            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).addItemDecoration(itemDecoration)
            it.findViewById<RecyclerView>(R.id.wordsBookRecyclerView).itemAnimator = itemAnimator
            // Mode 5 replaces the sort label with the id_sort string until a popup option
            // overwrites it.
            if (getListMode() == 5) {
                val sortView = it.findViewById<TextView>(R.id.wordsSortTextView)
                sortView?.text = getString(R.string.id_sort)
            }

            it.findViewById<ImageView>(R.id.wordCoverImageView)
                    .setOnClickListener({
                        // Each tap flips the activated state. From active it collapses every
                        // WordItem and restores coverTextColor; from inactive it expands them and
                        // uses sortTextColor. The `!!` throws if the image is missing. The
                        // activated flag also becomes the cover argument of every later load.
                        if (stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated!!) {
                            stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated = false
                            stateView?.findViewById<ImageView>(R.id.wordsCoverStatusImageView)?.isActivated = false
                            stateView?.findViewById<TextView>(R.id.wordCoverTextView)?.setTextColor(Color.parseColor(coverTextColor))

                            // map is used only for its side effect: it sets isExpanded in place on
                            // the view model's current items and leaves date title rows unchanged.
                            wordsViewModel.noteWordList.value?.map { it: MultiItemEntity ->
                                if (it.itemType == NoteWordRecyclerAdapter.wordType) {
                                    (it as NoteWordRecyclerAdapter.WordItem).isExpanded = false
                                }
                            }
                        } else {
                            stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.setActivated(true)
                            stateView?.findViewById<ImageView>(R.id.wordsCoverStatusImageView)?.setActivated(true)
                            stateView?.findViewById<TextView>(R.id.wordCoverTextView)?.setTextColor(Color.parseColor(sortTextColor))
                            wordsViewModel.noteWordList.value?.map { it: MultiItemEntity ->
                                if (it.itemType == NoteWordRecyclerAdapter.wordType) {
                                    (it as NoteWordRecyclerAdapter.WordItem).isExpanded = true
                                }
                            }
                        }
                        // Needed because the items change in place and the adapter is not told any
                        // other way.
                        adapter?.notifyDataSetChanged()
                    })

            it.findViewById<ImageView>(R.id.wordsSortImageView).setOnClickListener {
                // Passes the current sortType so the popup highlights the last chosen option. The
                // dismiss listener in initPopupWindow reverts the header highlight set below.
                showSortPopup(sortType)
                stateView?.findViewById<ImageView>(R.id.wordsSortImageView)?.setActivated(true)
                stateView?.findViewById<ImageView>(R.id.wordsSortStatusImageView)?.setActivated(true)
                stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.setTextColor(Color.parseColor(sortTextColor))

            }

            // Must run here, before any tap on the sort image can reach showSortPopup.
            initPopupWindow()
            (stateView as NnycStateView).failedViewOnClickListener = object : NnycStateView.OnFailedClickListener {
                override fun onFailedClick() {
                    // A retry reuses the chosen sort, or the default mode if none was chosen,
                    // together with the current cover toggle state.
                    wordsViewModel.loadNoteWords(getListType(), bookId, currentListMode(), stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Offline starts show the failed state without loading; the retry listener can reload
        // later.
        if (!NetworkUtils.isNetworkAvailable()) {
            (stateView as NnycStateView).state = NnycStateView.State.FAILED
        } else {
            // The first load is already requested from onCreate
            if (hasStarted) {
                wordsViewModel.loadNoteWords(getListType(), bookId, currentListMode(), stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
            }
            hasStarted = true
        }
    }

    /**
     * Adds a top gap above every row except the last, and paints that gap in
     * customItemDecorationColor.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Date title rows get a larger gap above them than word rows
            if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
                if (adapter?.getItem(parent.getChildAdapterPosition(view))?.itemType == NoteWordRecyclerAdapter.dateTitleType) {
                    outRect.set(0, resources.getDimension(R.dimen.itemDecorationBig).toInt(), 0, 0)
                } else {
                    outRect.set(0, resources.getDimension(R.dimen.itemDecoration).toInt(), 0, 0)
                }
            }

        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            drawDividers(c, parent)
        }


        // Fills a band over the gap above each visible child except adapter position 0. The band's
        // height matches the offset that getItemOffsets chose for that row's type.
        private fun drawDividers(c: Canvas, parent: RecyclerView) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            val childCount = parent.childCount
            for (i in 0..childCount - 1) {
                val paint = Paint()
                paint.setColor(resources.getColor(R.color.customItemDecorationColor))
                val child = parent.getChildAt(i)

                val params = child.layoutParams as RecyclerView.LayoutParams
                val manager: LinearLayoutManager = parent.layoutManager as LinearLayoutManager
                // Converts a child index into an adapter position; for example, first visible 10
                // and i = 2 give 12. This assumes children are laid out in adapter order starting
                // from the first visible item.
                val pos = i + manager.findFirstVisibleItemPosition()
                val top = child.top - params.topMargin

                if (pos != 0) {
                    if (adapter?.getItem(pos)?.itemType == NoteWordRecyclerAdapter.dateTitleType) {
                        c.drawRect(left.toFloat(), (top - resources.getDimension(R.dimen.itemDecorationBig).toInt()).toFloat(), right.toFloat(), top.toFloat(), paint)
                    } else {
                        c.drawRect(left.toFloat(), (top - resources.getDimension(R.dimen.itemDecoration).toInt()).toFloat(), right.toFloat(), top.toFloat(), paint)
                    }
                }
            }
        }
    }


    private fun observeViewModels() {
        // Observers bound to this lifecycle only receive values once the fragment is started,
        // which happens after stateView exists.
        wordsViewModel.noteWords.observe(this, Observer { it: NoteWordListData? ->
            if (it != null) {
                // Sums the wordIds sizes across all groups, so groups with 3 and 5 ids show 8. The
                // `!!` throws if wordList or any wordIds is null.
                var wordsSize = 0
                for (item in it.wordList!!) {
                    wordsSize += item.wordIds!!.size
                }
                stateView?.apply {
                    stateView?.findViewById<TextView>(R.id.wordBookWordsSizeTextView)?.apply {
                        // learnedWordPageBookSize is a format string that takes the count.
                        val showPrice = getString(R.string.learnedWordPageBookSize)
                        val priceText = String.format(showPrice, wordsSize)
                        text = priceText
                    }
                }
            }
        })

        wordsViewModel.noteWordList.observe(this, Observer {
            if (it != null) {
                // A null value leaves the adapter's current data in place.
                adapter?.setNewData(it)
            }
            // A null or empty list gives EMPTY when the network is up and FAILED when it is not.
            if (it != null && it.size > 0) {
                (stateView as NnycStateView).state = NnycStateView.State.SUCCESS
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    (stateView as NnycStateView).state = NnycStateView.State.EMPTY
                } else {
                    (stateView as NnycStateView).state = NnycStateView.State.FAILED
                }
            }
        })

        // The first load uses getListMode directly; sortType is still 0 here, so this matches what
        // currentListMode would return.
        wordsViewModel.loadNoteWords(getListType(), bookId, getListMode(), stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
    }


    /**
     * Called on the main thread for each posted CollectEvent. Only the "fav" list reloads, keeping
     * the chosen sort and the cover state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancleFav(collect: CollectEvent) {
        if (getListType() == "fav") {
            wordsViewModel.loadNoteWords(getListType(), bookId, currentListMode(), stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
        }
    }

    fun initPopupWindow() {
        popView = layoutInflater.inflate(R.layout.item_wordsbook_sort, null)
        // The height is fixed at 120 dp and the width wraps the content; the true argument makes
        // the popup focusable.
        val height = DensityUtils.dpToPx(context!!, 120f)
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true)
        // Tapping the popup's content background dismisses it.
        popupWindow.contentView?.setOnClickListener { popupWindow.dismiss() }
        // Any dismissal, whatever its cause, returns the sort header to its inactive look.
        popupWindow.setOnDismissListener {
            stateView?.findViewById<ImageView>(R.id.wordsSortImageView)?.isActivated = false
            stateView?.findViewById<ImageView>(R.id.wordsSortStatusImageView)?.isActivated = false
            stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.setTextColor(Color.parseColor(coverTextColor))
        }
        // The background drawable together with isOutsideTouchable lets touches outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.translate)))
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.pop_window_anim_style

        // The "new" list hides leftLinearLayout.
        if (getListType() == "new") {
            popView.findViewById<LinearLayout>(R.id.leftLinearLayout).visibility = View.GONE
        } else {
            popView.findViewById<LinearLayout>(R.id.leftLinearLayout).visibility = View.VISIBLE
        }


        // Each option loads with its own code directly and dismisses the popup. It then writes its
        // label into the header through a format string and records the code in sortType.
        popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).setOnClickListener {
            wordsViewModel.loadNoteWords(getListType(), bookId, 2, stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
            // Dismissing first fires the listener that resets the header colors; the header text
            // is set afterward.
            popupWindow.dismiss()
            stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.apply {
                val showPrice = getString(R.string.time_sort)
                val type = popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).text
                val priceText = String.format(showPrice, type)
                text = priceText
            }
            // Sort codes: 2 is positive time, 1 is flashback time, 3 is positive character, 4 is
            // character flashback. Each code is passed to loadNoteWords as the mode. The reloads
            // from onStart, retry and CollectEvent pass sortType once one has been chosen.
            sortType = 2
        }

        popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).setOnClickListener {
            wordsViewModel.loadNoteWords(getListType(), bookId, 1, stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
            popupWindow.dismiss()
            stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.apply {
                val showPrice = getString(R.string.time_sort)
                val type = popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).text
                val priceText = String.format(showPrice, type)
                text = priceText
            }
            sortType = 1
        }


        // Character options format the label with charcter_sort instead of time_sort.
        popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).setOnClickListener {
            wordsViewModel.loadNoteWords(getListType(), bookId, 3, stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
            popupWindow.dismiss()
            stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.apply {
                val showPrice = getString(R.string.charcter_sort)
                val type = popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).text
                val priceText = String.format(showPrice, type)
                text = priceText
            }
            sortType = 3
        }

        popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).setOnClickListener {
            wordsViewModel.loadNoteWords(getListType(), bookId, 4, stateView?.findViewById<ImageView>(R.id.wordCoverImageView)?.isActivated)
            popupWindow.dismiss()
            stateView?.findViewById<TextView>(R.id.wordsSortTextView)?.apply {
                val showPrice = getString(R.string.charcter_sort)
                val type = popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).text
                val priceText = String.format(showPrice, type)
                text = priceText
            }
            sortType = 4
        }
    }


    // Shows the sort popup and highlights the option of the given sort type
    fun showSortPopup(type: Int) {
        // Anchored below the sort image.
        popupWindow.showAsDropDown(stateView?.findViewById<ImageView>(R.id.wordsSortImageView))
        // All four options are cleared to inactive and the default color before the match below is
        // highlighted, so at most one stays selected.
        popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).isActivated = false
        popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).isActivated = false
        popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).isActivated = false
        popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).isActivated = false
        popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).setTextColor(Color.parseColor(defaultTextColor))
        popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).setTextColor(Color.parseColor(defaultTextColor))
        popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).setTextColor(Color.parseColor(defaultTextColor))
        popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).setTextColor(Color.parseColor(defaultTextColor))
        // Codes outside 1 to 4, such as 0 before any choice, leave no option highlighted.
        when (type) {
            2 -> {
                popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).setTextColor(Color.parseColor(selectedColor))
                popView.findViewById<TextView>(R.id.wordBookSortPositiveTimeTextView).isActivated = true
            }
            1 -> {
                popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).isActivated = true
                popView.findViewById<TextView>(R.id.wordBookSortFlashbackTimeTextView).setTextColor(Color.parseColor(selectedColor))
            }
            3 -> {
                popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).isActivated = true
                popView.findViewById<TextView>(R.id.wordBookSortPositiveCharTextView).setTextColor(Color.parseColor(selectedColor))
            }
            4 -> {
                popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).isActivated = true
                popView.findViewById<TextView>(R.id.wordBookSortCharFlashbackTextView).setTextColor(Color.parseColor(selectedColor))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
