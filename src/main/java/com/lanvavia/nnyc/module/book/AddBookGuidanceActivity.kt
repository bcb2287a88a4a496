/*
 * Runs a three-step picker in which the user chooses a grade, then a textbook version, then a
 * book, and saves the choice through AddBookGuidanceViewModel. The view model loads a grade →
 * version → book tree, and that tree drives the three adapters. The grade adapter is the base
 * class, and the version and book adapters override its hooks. Clicking an item either collapses
 * the list to that item and opens the next step, or reopens the step for editing. The selected ids
 * and isInTransition are shared by all adapters. After saving, the activity opens MainActivity,
 * optionally with StartTaskActivity stacked on top, and then finishes.
 */
package com.lanvavia.nnyc.module.book

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.Slide
import android.support.transition.Transition
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.result.data.Book
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.ChooseBookSuccessEvent
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StaticsHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.topic.StartTaskActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_book_guidance.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/book/add_book_guidance")
class AddBookGuidanceActivity : BaseActivity() , MainPopup {

    private var addBookGuidanceViewModel: AddBookGuidanceViewModel? = null
    /**
     * Grade tree returned by the view model; every adapter and lookup reads from it, so it must be
     * set before any RecyclerView is initialised.
     */
    private var gradeWithVersionAndBookDataList: List<GradeWithVersionAndBookData>? = null
    /**
     * An id of 0L means nothing is chosen at that step; the adapters' dataHasSelected treats null
     * as chosen as well.
     */
    private var selectedGradeId: Long? = 0L
    private var selectedBookVersionId: Long? = 0L
    private var selectedBookId: Long? = 0L
    private var selectGradeAdapter : SelectGradeAdapter? = null
    private var selectBookVersionAdapter : SelectBookVersionAdapter? = null
    private var selectBookAdapter : SelectBookAdapter? = null
    private var loadingProgressDialog: ProgressDialog? = null
    /**
     * Set only by the start-study button; it decides whether StartTaskActivity is opened on top of
     * MainActivity after saving.
     */
    private var enterStudy = false

    override var priority = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_guidance)
        initViewModel()
        obverseViewModel()
        loadData()

    }

    private fun initViewModel() {
        addBookGuidanceViewModel = AddBookGuidanceViewModel()
    }

    private fun loadData() {
        addBookGuidanceViewModel?.loadBookData()
    }

    /**
     * Wires the view model's LiveData to the UI; the chain runs loaded data → grade picker, and
     * then save result → base info → navigation.
     */
    private fun obverseViewModel() {
        addBookGuidanceViewModel?.bindGradeWithVersionAndBookData?.observe(this, Observer { t ->
            t?.also {
                // Stores the tree before the grade adapter is built, because that adapter reads it
                // in addDataList.
                gradeWithVersionAndBookDataList = it
                layoutGrade.visibility = View.VISIBLE
                imageViewGradeSquirrel.visibility = View.VISIBLE
                initGradeRecyclerView()
            }
        })

        addBookGuidanceViewModel?.loadingLiveData?.observe(this, Observer { t->
            if (t == true) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // Only a positive id counts as a successful save; the event is posted first and base info
        // is fetched next, and that fetch triggers the navigation below.
        addBookGuidanceViewModel?.chooseBookLiveData?.observe(this, Observer { t->
            if (t != null && t > 0) {
                EventBus.getDefault().post(ChooseBookSuccessEvent(t))
                addBookGuidanceViewModel?.loadBaseInfo()
            }
        })

        addBookGuidanceViewModel?.bindBaseInfo?.observe(this, Observer { t->
            StaticsHelper.gioStatics(t)
            // Records the saved book and unit before leaving the screen.
            StudyHelper.setStudyBookAndUnit(t?.bookId, t?.unitId)
            val toMainPage = Intent(this, MainActivity::class.java)
            if (enterStudy) {
                val startTask = Intent(this, StartTaskActivity::class.java).apply {
                    putExtra("type", StudyTaskType.STUDY)
                }
                // Starts both at once so StartTaskActivity sits on top and Back from it returns to
                // MainActivity.
                startActivities(arrayOf(toMainPage, startTask))
            } else {
                startActivity(toMainPage)
            }
            // The guidance screen is closed after either navigation path, so it is not left in the
            // back stack.
            finish()
        })
    }

    private fun initGradeRecyclerView() {
        selectGradeAdapter = SelectGradeAdapter()
        recyclerViewGrade.adapter = selectGradeAdapter
        // Grades and versions are laid out three per row; books use a single column below.
        recyclerViewGrade.layoutManager = GridLayoutManager(this, 3)
        selectGradeAdapter?.addDataList()
        selectGradeAdapter?.notifyDataSetChanged()
    }

    private fun initBookVersionRecyclerView() {
        selectBookVersionAdapter = SelectBookVersionAdapter()
        recyclerViewBookVersion.adapter = selectBookVersionAdapter
        recyclerViewBookVersion.layoutManager = GridLayoutManager(this, 3)
        selectBookVersionAdapter?.addDataList()
        selectBookVersionAdapter?.notifyDataSetChanged()
    }

    private fun initBookRecyclerView() {
        selectBookAdapter = SelectBookAdapter()
        recyclerViewBook.adapter = selectBookAdapter
        recyclerViewBook.layoutManager = LinearLayoutManager(this)
        selectBookAdapter?.addDataList()
        selectBookAdapter?.notifyDataSetChanged()

    }

    /**
     * Null entries are skipped, which lets callers pass views conditionally as `if (...) view else
     * null`.
     */
    private fun handleViewsVisibility(isForShow :Boolean, list: List<View?>) {
        list.forEach {
            it?.visibility = if (isForShow) View.VISIBLE else View.GONE
        }
    }

    private fun showLoading() {
        // Each call replaces the stored dialog, so dismissLoading only closes the most recently
        // shown one.
        loadingProgressDialog = LoadingProgressDialog.show(
            this,
            getStringValue(R.string.choose_word_book),
            getString(R.string.saving_book)
        )
    }

    private fun dismissLoading() {
        loadingProgressDialog?.dismiss()
    }

    /**
     * Maps each grade to a DisplayData; the grade id is converted with toLong so it compares with
     * the Long ids stored in the selection fields.
     */
    private fun covertGradeToDisplayData(): ArrayList<DisplayData> {
        val result = ArrayList<DisplayData>()
        gradeWithVersionAndBookDataList?.forEach {
            result.add(
                DisplayData(
                    it?.gradeId?.toLong(),
                    it?.gradeName,
                    DisplayType.GRADE
                )
            )
        }
        return result
    }

    /**
     * A null grade or an empty version list yields an empty list, which leaves the version picker
     * with no items.
     */
    private fun covertBookVersionToDisplayData(gradeData: GradeWithVersionAndBookData?): ArrayList<DisplayData> {
        val result = ArrayList<DisplayData>()
        gradeData?.versionList?.forEach {
            result.add(
                DisplayData(
                    it?.versionId,
                    it?.versionName,
                    DisplayType.BOOK_VERSION
                )
            )
        }
        return result
    }

    private fun covertBookToDisplayData(bookVersion: BookVersion?): ArrayList<DisplayData> {
        val result = ArrayList<DisplayData>()
        bookVersion?.bookList?.forEach {
            result.add(
                DisplayData(
                    it?.bookId,
                    it?.bookComment,
                    DisplayType.BOOK
                )
            )
        }
        return result
    }

    /**
     * Walks the tree grade → version → book using the three selected ids; it returns null as soon
     * as any level has no match.
     */
    private fun getSelectedBook() : Book? {
        gradeWithVersionAndBookDataList?.firstOrNull {
            it?.gradeId?.toLong() == selectedGradeId
        }?.versionList?.firstOrNull {
            it?.versionId == selectedBookVersionId
        }?.bookList?.firstOrNull {
            it?.bookId == selectedBookId
        }?.also {
            return it
        }
        return null
    }

    /**
     * Builds the slide, fade and bounds animation used by every step. Views in allExcludeViews do
     * not animate; callers make them visible again in endCallback once the animation finishes.
     */
    private fun createTransitionSet(allExcludeViews: List<View?>? = null, endCallback: (()-> Unit)? = null): TransitionSet {
        return TransitionSet().apply {
            addTransition(Slide())
            addTransition(Fade())
            addTransition(ChangeBounds())
            allExcludeViews?.forEach {
                it?.let { _it ->
                    excludeTarget(_it, true)
                }
            }
            duration = DURATION_TRANSITION
            // Clicks on items are ignored while a transition is running
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    // Ends the click lock set in onBindViewHolder and onTransitionStart, so item
                    // clicks work again.
                    isInTransition = false
                    endCallback?.invoke()
                }

                override fun onTransitionResume(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionStart(transition: Transition) {
                    isInTransition = true
                }
            })
        }
    }

    /**
     * Returns to the grade step. The grade block is centred vertically, the grade title becomes
     * large and bold, and every later section, button and squirrel is hidden.
     */
    private fun selectGrade() {
        changeTextParamsWhenSelectedChange(textViewGradeTitle, TEXT_SIZE_SELECTING, true)
        // The grade squirrel is kept out of the animation and shown only when the animation ends.
        TransitionManager.beginDelayedTransition(layoutRoot, createTransitionSet(listOf(imageViewGradeSquirrel)) {
            handleViewsVisibility(true, listOf(imageViewGradeSquirrel))
        })

        (layoutGrade.layoutParams as ConstraintLayout.LayoutParams).apply {
            verticalBias =
                VERTICAL_BIAS_LAYOUT_GRADE
            topMargin =
                0
        }
        // Keeps the grade list at least 120dp tall while it is being chosen; selectBookVersion
        // resets this to 0.
        recyclerViewGrade.minimumHeight =
            ScreenHelper.dip2px(MIN_HEIGHT_WHEN_SELECTING)
        recyclerViewGrade.changeRecyclerViewMarginTopSelectedChange(false)
        handleViewsVisibility(false, listOf(layoutBookVersion, layoutBook, textViewStartStudy, textViewGoMainPage,
            imageViewBookSquirrel, imageViewBookVersionSquirrel))
        // Marks the grade block as not yet chosen for its selected-state drawables.
        layoutGrade.isSelected = false

    }

    /**
     * Moves the grade block to the top with a 25dp margin and shrinks its title. It then opens the
     * version section and hides the book section, the action buttons and the other squirrels.
     */
    private fun selectBookVersion() {

        changeTextParamsWhenSelectedChange(textViewGradeTitle, TEXT_SIZE_SELECTED, false)
        changeTextParamsWhenSelectedChange(textViewBookVersionTitle, TEXT_SIZE_SELECTING, true)
        TransitionManager.beginDelayedTransition(layoutRoot,
            createTransitionSet(listOf(textViewBookVersionHint, imageViewGradeSquirrel, if (layoutBookVersion.visibility == View.VISIBLE) imageViewBookVersionSquirrel else null)) {
            handleViewsVisibility(true, listOf(imageViewBookVersionSquirrel))
        })

        (layoutGrade.layoutParams as ConstraintLayout.LayoutParams).apply {
            verticalBias = 0f
            topMargin =
                ScreenHelper.dip2px(MARGIN_TOP_LAYOUT_GRADE)
        }
        recyclerViewGrade.minimumHeight = 0
        recyclerViewBookVersion.minimumHeight = ScreenHelper.dip2px(MIN_HEIGHT_WHEN_SELECTING)
        handleViewsVisibility(false, listOf(layoutBook, textViewStartStudy, textViewGoMainPage,
            imageViewGradeSquirrel, imageViewBookSquirrel))
        // If the section was hidden, its squirrel fades in together with it; the transition's end
        // callback then makes sure it is visible in both cases.
        handleViewsVisibility(true, listOf(layoutBookVersion, textViewBookVersionHint, if (layoutBookVersion.visibility != View.VISIBLE) imageViewBookVersionSquirrel else null))

        recyclerViewGrade.changeRecyclerViewMarginTopSelectedChange(true)
        recyclerViewBookVersion.changeRecyclerViewMarginTopSelectedChange(false)

        // The grade block now shows as chosen and the version block as still open.
        layoutGrade.isSelected = true
        layoutBookVersion.isSelected = false
    }

    /**
     * Opens the book step. The version title shrinks and the book title grows, and the book list
     * is sized to its item count before the animation starts.
     */
    private fun selectBook() {

        changeTextParamsWhenSelectedChange(textViewBookVersionTitle, TEXT_SIZE_SELECTED, false)
        changeTextParamsWhenSelectedChange(textViewBookTitle, TEXT_SIZE_SELECTING, true)

        // Shows at most four and a half book items
        (recyclerViewBook.layoutParams as ConstraintLayout.LayoutParams).apply {
            // For example, 3 books give (3 + 0.5) × HEIGHT_ITEM, 6 books are capped at 4.5 ×
            // HEIGHT_ITEM, and with no grade or version match the height is 0.
            height = if ((getBookListSize() ?: 0) > 4) {
                (HEIGHT_ITEM * 4.5f).toInt()
            } else {
                getBookListSize()?.let { ((it + 0.5f) * HEIGHT_ITEM).toInt() } ?: 0
            }
        }

        // The book list and its squirrel are excluded only when the book section is already
        // visible, so reopening the step does not animate them.
        TransitionManager.beginDelayedTransition(layoutRoot,
            createTransitionSet(listOf(textViewBookVersionHint, imageViewBookVersionSquirrel, if (layoutBook.visibility == View.VISIBLE
                ) recyclerViewBook else null,  if (layoutBook.visibility == View.VISIBLE
                ) imageViewBookSquirrel else null)) {
            handleViewsVisibility(true, listOf(imageViewBookSquirrel))
        })

        handleViewsVisibility(false, listOf(textViewStartStudy, textViewGoMainPage, textViewBookVersionHint, imageViewGradeSquirrel,
            imageViewBookVersionSquirrel))
        handleViewsVisibility(true, listOf(layoutBook, if (layoutBook.visibility != View.VISIBLE) imageViewBookSquirrel else null))

        recyclerViewBookVersion.minimumHeight = 0
        recyclerViewBookVersion.changeRecyclerViewMarginTopSelectedChange(true)
        recyclerViewBook.changeRecyclerViewMarginTopSelectedChange(false)

        layoutGrade.isSelected = true
        layoutBookVersion.isSelected = true
        layoutBook.isSelected = false


    }

    /**
     * Final state once a book is picked. The list shrinks to one item height to fit the single
     * remaining item, and the two save buttons appear.
     */
    private fun finishSelected() {

        (recyclerViewBook.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = HEIGHT_ITEM
        }

        changeTextParamsWhenSelectedChange(textViewBookTitle, TEXT_SIZE_SELECTED, false)

        TransitionManager.beginDelayedTransition(layoutRoot,
            createTransitionSet(listOf(imageViewBookSquirrel)))
        handleViewsVisibility(false, listOf(imageViewBookSquirrel))
        handleViewsVisibility(true, listOf(textViewStartStudy, textViewGoMainPage))

        // Listeners are set again on every visit, which replaces the earlier ones; both buttons
        // save the same book with its first unit.
        textViewStartStudy.setOnClickListener {
            val selectedBook = getSelectedBook()
            enterStudy = true
            // If the book has no units, null is passed as the unit id; if no book matches, null is
            // passed as the book.
            addBookGuidanceViewModel?.chooseBook(selectedBook, selectedBook?.unitList?.firstOrNull()?.unitId)
        }

        textViewGoMainPage.setOnClickListener {
            val selectedBook = getSelectedBook()
            addBookGuidanceViewModel?.chooseBook(selectedBook, selectedBook?.unitList?.firstOrNull()?.unitId)
        }

        recyclerViewBook.changeRecyclerViewMarginTopSelectedChange(true)

        layoutGrade.isSelected = true
        layoutBookVersion.isSelected = true
        layoutBook.isSelected = true
    }

    /**
     * Same tree walk as getSelectedBook but stops at the version; it returns null when either id
     * has no match.
     */
    private fun getBookListSize() : Int? {
        return gradeWithVersionAndBookDataList?.firstOrNull {
            it?.gradeId?.toLong() == selectedGradeId

        }?.versionList?.firstOrNull {
            it?.versionId == selectedBookVersionId
        }?.bookList?.size
    }

    /**
     * Chosen lists sit 8dp below their title and open lists 21dp below it.
     */
    private fun RecyclerView.changeRecyclerViewMarginTopSelectedChange(hasSelected: Boolean) {
        (layoutParams as ConstraintLayout.LayoutParams)
            .topMargin = ScreenHelper.dip2px(if (hasSelected) MARGIN_TOP_ITEMS_BETWEEN_TITLE_SELECTED else MARGIN_TOP_ITEMS_BETWEEN_TITLE_NO_SELECTED)
    }

    /**
     * The title of the open step is 17sp bold, and a finished step's title is 14sp normal.
     */
    private fun changeTextParamsWhenSelectedChange(textView : TextView, textSize: Float, needBold : Boolean) {
        textView.textSize = textSize
        textView.typeface = if (needBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    enum class DisplayType {
        GRADE, BOOK_VERSION, BOOK
    }

    /**
     * Book step. Picking an item collapses the list and leads to finishSelected instead of opening
     * another step.
     */
    inner class SelectBookAdapter : SelectGradeAdapter() {
        override fun showSelectLayout() {
            selectBook()
        }

        override fun finishEdit(selectedPosition: Int, displayData: DisplayData?) {
            selectedBookId = displayData?.id

            // itemViewCount is read before any removal, and removeAllItemsExceptSelected uses it
            // for its change notifications.
            removeAllItemsExceptSelected(selectedPosition, itemViewCount)

            // Posted so the collapse is applied before the final layout change starts.
            Handler().post {
                finishSelected()
            }
        }

        override fun addDataList() {
            // `.also` runs even when no version matches, and then covertBookToDisplayData(null)
            // adds an empty list.
            gradeWithVersionAndBookDataList?.find {
                it?.gradeId?.toLong() == selectedGradeId
            }?.versionList?.find {
                it?.versionId == selectedBookVersionId
            }.also {
                addItemDataList(covertBookToDisplayData(it))
            }
        }

        override fun clearSelectedData() {
            selectedBookId = 0L
        }

        override fun dataHasSelected(): Boolean {
            return selectedBookId == null || selectedBookId != 0L
        }
    }

    private fun View.changeItemWidth(needWrapContent: Boolean) {
        layoutParams.apply {
            width = if (needWrapContent) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Version step. Picking an item builds the book adapter and then opens the book step.
     */
    inner class SelectBookVersionAdapter : SelectGradeAdapter() {
        override fun showSelectLayout() {
            selectBookVersion()
        }

        override fun finishEdit(selectedPosition: Int, displayData: DisplayData?) {
            selectedBookVersionId = displayData?.id

            removeAllItemsExceptSelected(selectedPosition, itemViewCount)

            // The book adapter is created after selectedBookVersionId is set, because its
            // addDataList filters by that id.
            initBookRecyclerView()
            Handler().post {
                selectBook()
            }
        }

        override fun addDataList() {
            gradeWithVersionAndBookDataList?.find {
                it?.gradeId?.toLong() == selectedGradeId
            }.also {
                addItemDataList(covertBookVersionToDisplayData(it))
            }

        }

        override fun clearSelectedData() {
            // Editing the version invalidates any book picked under it, so both ids are cleared.
            selectedBookVersionId = 0L
            selectedBookId = 0L
        }

        override fun dataHasSelected(): Boolean {
            return selectedBookVersionId == null || selectedBookVersionId != 0L
        }
    }

    /**
     * Grade step and base class. It owns the click handling, so each subclass only supplies its
     * own data, reset, check and next step.
     */
    open inner class SelectGradeAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return SelectItemHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_add_book_guidance, parent, false))
        }

        open fun addDataList() {
            addItemDataList(covertGradeToDisplayData())
        }

        open fun clearSelectedData() {
            selectedGradeId = 0L
            selectedBookVersionId = 0L
            selectedBookId = 0L
        }

        open fun dataHasSelected() : Boolean {
            return selectedGradeId == null || selectedGradeId != 0L
        }

        /**
         * Reopens this step: it clears this level's ids (and lower ones) and reloads the full
         * list. The layout change is posted so it runs after the adapter refresh.
         */
        internal fun edit() {
            clearSelectedData()
            clear()
            addDataList()
            notifyDataSetChanged()
            Handler().post {
                showSelectLayout()
            }
        }

        open fun showSelectLayout() {
            selectGrade()
        }

        /**
         * Saves the clicked grade, collapses the list to it, and prepares the version adapter
         * before the version step opens.
         */
        open fun finishEdit(selectedPosition: Int, displayData: AddBookGuidanceActivity.DisplayData?) {
            selectedGradeId = displayData?.id

            removeAllItemsExceptSelected(selectedPosition, itemViewCount)

            initBookVersionRecyclerView()
            Handler().post {
                selectBookVersion()
            }
        }

        /**
         * An item click toggles between choosing and editing. A step that already has a choice
         * reopens with edit(), and an open step records the clicked item.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            if (viewHolder is SelectItemHolder) {
                viewHolder.itemView.setOnClickListener {
                    if (isInTransition) {
                        return@setOnClickListener
                    }
                    // Locks clicks right away so a second tap cannot start another step before the
                    // transition begins; onTransitionEnd releases the lock.
                    isInTransition = true
                    if (dataHasSelected()) {
                        edit()
                    } else {
                        finishEdit(position, getItem(position) as DisplayData?)
                    }
                }
            }
        }

        // Keeps only the selected item in the list
        protected fun removeAllItemsExceptSelected(selectedPosition: Int, itemCount: Int) {
            repeat(selectedPosition, {
                remove(0)
            })

            repeat((itemDataList?.size ?: 0) - 1, {
                remove(1)
            })

            // Reports the same removals to the RecyclerView: 2 items at 0, a rebind of item 0 so
            // it shows as selected, and 5 − 2 − 1 = 2 items at 1.
            notifyItemRangeRemoved(0, selectedPosition)
            notifyItemChanged(0)
            notifyItemRangeRemoved(1, itemCount - selectedPosition - 1)
        }
    }

    /**
     * Binds one picker item: its name plus a selected look that depends on which step the item
     * belongs to.
     */
    inner class SelectItemHolder(itemView: View?) : RecyclerViewHolder<DisplayData>(itemView) {
        override fun onBind(data: DisplayData?) {
            data?.also {
                itemView.findViewById<TextView>(R.id.textViewName).text = it.name
                bindSelectedStatus(it.id, it.type)
            }
        }

        /**
         * An item matching the current id for its step is marked selected, gets a disabled label
         * and shows the right arrow; the other items show the normal look.
         */
        private fun bindSelectedStatus(dataId: Long?, type: DisplayType?) {
            when (type) {
                DisplayType.GRADE -> {
                    itemView.changeItemWidth(false)
                    itemView.findViewById<TextView>(R.id.textViewName).isSelected = dataId == selectedGradeId
                    itemView.isSelected = dataId == selectedGradeId
                    itemView.findViewById<TextView>(R.id.textViewName).isEnabled = dataId != selectedGradeId
                    itemView.findViewById<ImageView>(R.id.imageViewRightArrow).visibility = if (dataId == selectedGradeId) View.VISIBLE else View.GONE
                }

                DisplayType.BOOK_VERSION -> {
                    itemView.changeItemWidth(false)
                    itemView.findViewById<TextView>(R.id.textViewName).isSelected = dataId == selectedBookVersionId
                    itemView.isSelected = dataId == selectedBookVersionId
                    itemView.findViewById<TextView>(R.id.textViewName).isEnabled = dataId != selectedBookVersionId
                    itemView.findViewById<ImageView>(R.id.imageViewRightArrow).visibility = if (dataId == selectedBookVersionId) View.VISIBLE else View.GONE
                }

                DisplayType.BOOK -> {
                    // Books wrap their width, while grade and version cells fill their grid
                    // column.
                    itemView.changeItemWidth(true)
                    itemView.findViewById<TextView>(R.id.textViewName).isSelected = dataId == selectedBookId
                    itemView.isSelected = dataId == selectedBookId
                    itemView.findViewById<TextView>(R.id.textViewName).isEnabled = dataId != selectedBookId
                    itemView.findViewById<ImageView>(R.id.imageViewRightArrow).visibility = if (dataId == selectedBookId) View.VISIBLE else View.GONE
                }
                null -> {}
            }
        }
    }

    /**
     * One picker row; id is compared with the selection field for the step given by type.
     */
    data class DisplayData(val id: Long? = 0, val name: String? = "", val type: DisplayType? = null)

    /**
     * When shown as a main-screen popup, the screen is opened through the router rather than from
     * the passed activity.
     */
    override fun show(mainActivity: MainActivity) {
        RouterHelper.goAddBookGuidance()
    }

    /**
     * The class name is this popup's key.
     */
    override fun key(): String = AddBookGuidanceActivity::class.java.name

    companion object {
        fun createIntent(context: Context?) = Intent(context, AddBookGuidanceActivity::class.java)

        /**
         * Margins and heights in dp; they are converted with ScreenHelper.dip2px at use.
         */
        private val MARGIN_TOP_ITEMS_BETWEEN_TITLE_SELECTED = 8f
        private val MARGIN_TOP_ITEMS_BETWEEN_TITLE_NO_SELECTED = 21f
        private val MARGIN_TOP_LAYOUT_GRADE = 25f
        private val VERTICAL_BIAS_LAYOUT_GRADE = 0.5f
        private val MIN_HEIGHT_WHEN_SELECTING = 120f
        private val DURATION_TRANSITION = 500L
        private val TEXT_SIZE_SELECTED = getRealSPValue(R.dimen.sp_14).toFloat()
        private val TEXT_SIZE_SELECTING = getRealSPValue(R.dimen.sp_17).toFloat()
        /**
         * Height of one book row in pixels, used directly as a layout height.
         */
        private val HEIGHT_ITEM = ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_54))
    }

    /**
     * Shared click lock for all three adapters; it is true from an item click until the running
     * transition ends.
     */
    internal var isInTransition = false

    // Back is disabled while choosing a book
    override fun onBackPressed() {
    }
}
