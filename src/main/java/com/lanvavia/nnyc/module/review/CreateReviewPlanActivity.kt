/*
 * Lets the user pick words from a horizontal list of books or review lists and turns the picks
 * into a new review plan. onCreate registers with EventBus, builds the view model, wires the
 * views, attaches observers and then asks for the source data. The first response builds the book
 * adapter, which also builds the word adapter, plus the selected-words panel and the list of
 * existing plan names. Tapping a book clears the word list and requests that book's words.
 * Word-list taps, taps in the selected panel and search-page events all pass the one shared
 * selectedWordList to CreateReviewPlanViewHelper.handleWordSelected, and each is followed by
 * re-checking whether the create button may be enabled.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SelectWordListAdapter
import com.lanvavia.nnyc.adapter.SelectedWordListAdapter
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.CreateReviewPlanBookData
import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData
import com.lanvavia.nnyc.data.remote.ReviewPlanType
import com.lanvavia.nnyc.data.remote.WordListWithUnitInfo
import com.lanvavia.nnyc.eventbus.CreateReviewPlanSearchResultEvent
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.CreateReviewPlanViewHelper
import com.lanvavia.nnyc.helper.LoadDialogHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.renrilin.widget.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/review/create")
class CreateReviewPlanActivity : BaseActivity() {

    companion object {
        /**
         * Value of isLearning that marks the book to preselect when nothing is selected yet;
         * isBookSelected compares against it.
         */
        private const val CODE_REVIEW_BOOK_IS_LEARNING = 1
        /**
         * verifySelectedWordsValid uses a strict greater-than, so 3 selected words is still
         * invalid and 4 is the minimum.
         */
        private const val MIN_SELECTED_SIZE = 3
        /**
         * Evaluated once, when the companion is first initialised; converted with
         * ScreenHelper.dip2px to give the search menu icon its right padding.
         */
        private val MARGIN_END_SEARCH_BUTTON: Float = getRealDPValue(R.dimen.dp_15).toFloat()
    }

    private lateinit var viewModel: CreateReviewPlanViewModel
    /**
     * Assigned only in bindDataToBookAdapter when the book list is non-null; selectBook calls it
     * directly, so it must exist before any book is selected.
     */
    private lateinit var bookListAdapter: CreateReviewPlanActivity.BookListAdapter
    /**
     * Assigned when the first book data arrives; handleSearchResult and the word adapter callback
     * pass it to the helper.
     */
    private lateinit var selectedWordListAdapter: SelectedWordListAdapter
    /**
     * Nullable, and every use goes through ?., so calls made before the first book data are
     * no-ops.
     */
    private var selectWordListAdapter: SelectWordListAdapter? = null
    /**
     * One list instance shared by both adapters, the helper and the search page; the helper
     * receives it on every selection change.
     */
    private var selectedWordList = arrayListOf<CreateReviewPlanWordData?>()
    /**
     * Stays null until a book is chosen; while null, isBookSelected falls back to the isLearning
     * flag.
     */
    private var selectedBook: CreateReviewPlanBookData? = null
    private var bookList: ArrayList<CreateReviewPlanBookData> = arrayListOf()
    /**
     * Read from Preference; once true, checkGuide never shows the guide again.
     */
    private var isShowReviewPlanGuide: Boolean = false
    private var guidePopupWindow: PopupWindow? = null
    private var currentWordListWithUnitInfo: List<WordListWithUnitInfo>? = null
    /**
     * Gates the search button; selectBook sets it false and it becomes true again when book or
     * word data arrives.
     */
    private var dataLoadFinish = false
    /**
     * Set by the name dialog callback just before createReviewPlan reads it.
     */
    private var reviewPlanName = ""
    /**
     * Names of existing review-plan entries, handed to the name dialog.
     */
    private var reviewPlanNameList: ArrayList<String>? = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_review_plan)
        // Registered first so search events are received while the page is alive; undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        isShowReviewPlanGuide = Preference.isShowReivewPlanGuide
        // ViewModelProviders keeps one view model per activity scope; the factory is only asked
        // when none exists and builds one with the no-arg constructor.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CreateReviewPlanViewModel() as T
            }
        }).get(CreateReviewPlanViewModel::class.java)
        // Observers are attached before the request below is issued, so its results reach them.
        initView()
        observeViewModel()
        viewModel.getCreateReviewPlanSourceData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Stops the infinite guide animation and dismisses the popup so that window does not
        // outlive the activity.
        guidePopupWindow?.contentView?.findViewById<ImageView>(R.id.imageGuide)?.clearAnimation()
        guidePopupWindow?.dismiss()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ActionBarView>(R.id.actionBarView)
            .setTitle(getString(R.string.select_words))
        findViewById<ActionBarView>(R.id.actionBarView).addMenu(
            ImageMenuViewHolder({
                // The search icon is ignored until data for the current book has loaded; after
                // that it opens the search page with the current book and selection.
                if (dataLoadFinish) {
                    SearchWordInBookActivity.start(
                        this,
                        selectedBook,
                        selectedWordList
                    )
                }
            }).setImagePadding(
                right = ScreenHelper.dip2px(MARGIN_END_SEARCH_BUTTON)
            ),
            R.drawable.image_search
        )
        // The button and hint wording switch between word list and review plan according to
        // ConfigHelper.
        findViewById<TextView>(R.id.createPlan).setText(
            if (ConfigHelper.isPlanStudyUseWord()) R.string.create_word_list else R.string.create_review_plan
        )
        findViewById<TextView>(R.id.createPlan).setOnClickListener {
            //新建计划
            if (verifySelectedWordsValid()) {
                // The dialog gets the existing plan names; its callback stores the chosen name,
                // then creates the plan.
                EditReviewPlanNameDialog(this, reviewPlanNameList) {
                    reviewPlanName = it
                    createReviewPlan()
                }.show()
            } else {
                PopupUtils.showToast(getString(R.string.please_seletct_at_least_four_words))
            }
        }
        findViewById<TextView>(R.id.textViewHint).setText(
            if (ConfigHelper.isPlanStudyUseWord()) R.string.create_word_list_hint else R.string.create_review_plan_hint
        )
        // The selection starts empty, so this disables the button at first.
        checkCreateButtonEnable()
    }

    /**
     * Applies a select or deselect made on the search page to the shared selection, then redraws
     * the word list so its checked state matches and re-checks the button.
     */
    @Subscribe
    fun handleSearchResult(event: CreateReviewPlanSearchResultEvent) {
        val wordData = event.wordData
        val isForSelect = event.isForSelect
        CreateReviewPlanViewHelper.handleWordSelected(
            isForSelect,
            wordData,
            selectedWordList,
            findViewById<TextView>(R.id.textSelectedWordNumber), selectedWordListAdapter,
            findViewById<TextView>(R.id.textViewHint)
        )
        selectWordListAdapter?.notifyDataSetChanged()
        checkCreateButtonEnable()
    }

    internal fun verifySelectedWordsValid(): Boolean {
        return selectedWordList.size > MIN_SELECTED_SIZE
    }

    internal fun createReviewPlan() {
        // Sends only the word ids, copied into a new ArrayList; a null entry yields a null id.
        viewModel.createReviewPlan(reviewPlanName,
            ArrayList(selectedWordList.map { it?.wordId })
        )
    }

    /**
     * Item type codes used to tell unit headers from word rows in the expandable word list.
     */
    enum class CreateReviewPlanRecyclerViewType(val typeCode: Int) {
        UNIT(0),
        WORD(1)
    }

    /**
     * Expandable level-0 header for one unit; its sub items are the unit's words wrapped as
     * WordItemData.
     */
    class UnitItemData(
        val unitId: Long? = null,
        val unitName: String? = null,
        val wordNumber: Int? = null,
        wordList: List<CreateReviewPlanWordData>? = null
    ) : AbstractExpandableItem<WordItemData>(), MultiItemEntity {
        override fun getLevel(): Int {
            return 0
        }

        /**
         * Runs during construction using the constructor's wordList; a null list gives an empty
         * child list.
         */
        private var wordItemDataList = covertWordModelToWordItemData(wordList)

        private fun covertWordModelToWordItemData(dataList: List<CreateReviewPlanWordData>?): List<WordItemData> {
            val list = arrayListOf<WordItemData>()
            dataList?.forEach {
                list.add(WordItemData(it))
            }
            return list
        }

        override fun getItemType() = CreateReviewPlanRecyclerViewType.UNIT.typeCode
        override fun getSubItems() = wordItemDataList

    }

    /**
     * Child row wrapping one word; the wrapped model may be null.
     */
    class WordItemData(val wordModel: CreateReviewPlanWordData?) : MultiItemEntity {
        override fun getItemType() = CreateReviewPlanRecyclerViewType.WORD.typeCode
    }

    private fun observeViewModel() {
        // First load: keeps curWords, builds the book and word adapters, builds the selected
        // panel, then collects the plan names before enabling search.
        viewModel.getBookDataSuccess.observe(this, Observer {
            if (it != null) {
                currentWordListWithUnitInfo = it.curWords
                bindDataToBookAdapter(it.list, it.curWords)
                bindDataToSelectedWordAdapter()
                // Keeps only entries of the review-plan type and maps null names to ""; a null
                // list leaves the names null.
                reviewPlanNameList = it.list?.filter {
                    it?.reviewBookType == ReviewPlanType.REVIEW_PLAN.typeCode
                }?.map { it?.reviewBookName ?: "" } as ArrayList<String>?
                dataLoadFinish = true
            }
        })
        // Any emission counts as success: show a toast, post a refresh event for other screens,
        // close.
        viewModel.createReviewPlanSuccess.observe(this, Observer {
            PopupUtils.showToast(
                if (ConfigHelper.isPlanStudyUseWord()) R.string.create_word_list_success else R.string.create_review_plan_success
            )
            EventBus.getDefault().post(RefreshReviewPlanStatusEvent())
            finish()
        })
        // Words for a newly selected book replace the list; units are expanded for every type
        // except BOOK, whose units stay collapsed.
        viewModel.bindWordListData.observe(this, Observer {
            if (it != null) {
                currentWordListWithUnitInfo = it
                selectWordListAdapter?.replaceData(CreateReviewPlanViewHelper.covertRemoteDataToLocalData(it))
                selectWordListAdapter?.notifyDataSetChanged()
                if (selectedBook?.reviewBookType != ReviewPlanType.BOOK.typeCode) {
                    selectWordListAdapter?.expandAll()
                }
                dataLoadFinish = true
            }
        })
        viewModel.loadingProgress.observe(this, Observer {
            // Only true shows the loading dialog; false or null dismisses it.
            if (it == true) {
                LoadDialogHelper.show(this)
            } else {
                LoadDialogHelper.dismiss()
            }
        })
    }

    override fun onBackPressed() {
        // Asks for confirmation only when something would be lost; otherwise it performs the
        // normal back action.
        if (selectedWordList.size > 0) {
            showGiveUpCreateReviewPlanDialog {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Rebuilt each time book data is bound. The first callback handles a word toggle, and the
     * second receives a row position and may show the guide.
     */
    private fun initWordAdapter(list: List<WordListWithUnitInfo>?) {
        selectWordListAdapter = SelectWordListAdapter(
            selectedWordList,
            CreateReviewPlanViewHelper.covertRemoteDataToLocalData(list),
            { isForSelect, wordData ->
                CreateReviewPlanViewHelper.handleWordSelected(
                    isForSelect,
                    wordData,
                    selectedWordList,
                    findViewById<TextView>(R.id.textSelectedWordNumber), selectedWordListAdapter,
                    findViewById<TextView>(R.id.textViewHint)
                )
                checkCreateButtonEnable()
            },
            {
                checkGuide(it)
            }
        )
        findViewById<RecyclerView>(R.id.wordRecyclerView).adapter = selectWordListAdapter
        findViewById<RecyclerView>(R.id.wordRecyclerView).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Confirm runs the callback (finish) and then dismisses; cancel only dismisses. create() may
     * return null, hence ?.show().
     */
    private fun showGiveUpCreateReviewPlanDialog(backCallback: () -> Unit) {
        val dialog =
                CommonDialog.Builder(this)
                        .setTitle(getString(R.string.stringWarnTitle))
                        .setContentText(getString(R.string.back_no_save_word))
                        .setPositiveButton(
                                getString(R.string.confirm),
                                DialogInterface.OnClickListener { dialog, which ->
                                    backCallback()
                                    dialog.dismiss()
                                })
                        .setNegativeButton(
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                })
                        .create()
        dialog?.show()
    }

    private fun bindDataToBookAdapter(
        bookList: ArrayList<CreateReviewPlanBookData>?,
        wordList: List<WordListWithUnitInfo>?
    ) {
        // With a null list nothing is built, leaving bookListAdapter unset and
        // selectWordListAdapter null.
        if (bookList != null) {
            this.bookList = bookList
            // The adapter is assigned and filled before initSelectedBook because selectBook
            // notifies it.
            bookListAdapter = BookListAdapter()
            findViewById<RecyclerView>(R.id.bookRecyclerView).adapter = bookListAdapter
            findViewById<RecyclerView>(R.id.bookRecyclerView).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            bookListAdapter.addItemDataList(bookList)
            bookListAdapter.notifyDataSetChanged()
            // needRequest is false here because the same response already carried the initial
            // book's words as curWords.
            initSelectedBook(bookList)
            initWordAdapter(wordList)
        }
    }

    /**
     * On first load selectedBook is null, so every book with isLearning == 1 passes and is
     * selected in turn; if several pass, the last one stays selected.
     */
    private fun initSelectedBook(dataList: ArrayList<CreateReviewPlanBookData>?) {
        dataList?.forEach {
            if (isBookSelected(it, selectedBook)) {
                selectBook(it, false)
            }
        }
    }

    /**
     * Builds the panel of chosen words; tapping an entry there deselects it, which is why the
     * helper is passed false.
     */
    private fun bindDataToSelectedWordAdapter() {
        selectedWordListAdapter =
                SelectedWordListAdapter(selectedWordList, {
                    CreateReviewPlanViewHelper.handleWordSelected(
                        false,
                        it,
                        selectedWordList,
                        findViewById<TextView>(R.id.textSelectedWordNumber),
                        selectedWordListAdapter,
                        findViewById<TextView>(R.id.textViewHint)
                    )
                    selectWordListAdapter?.notifyDataSetChanged()
                    checkCreateButtonEnable()
                })
        findViewById<RecyclerView>(R.id.selectedRecyclerView).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.selectedRecyclerView).adapter = selectedWordListAdapter
        // Sets the panel's starting state from whether the selection is empty and how many words
        // it holds.
        CreateReviewPlanViewHelper.handleSelectedWordLayout(
            selectedWordList.isEmpty(),
            findViewById<RecyclerView>(R.id.selectedRecyclerView),
            findViewById<TextView>(R.id.textSelectedWordNumber),
            selectedWordList.size
        )

        // Tapping the expand icon or the count text toggles the selected list's visibility.
        CreateReviewPlanViewHelper.bindClickSelectedNumberSwitchAction(
            findViewById<ImageView>(R.id.imageViewSelectedExpand),
            findViewById<TextView>(R.id.textSelectedWordNumber)
        ) {
            CreateReviewPlanViewHelper.showOrHideSelectedRecyclerView(
                findViewById<RecyclerView>(R.id.selectedRecyclerView),
                findViewById<ImageView>(R.id.imageViewSelectedExpand),
                selectedWordList.size
            )
        }
    }

    private fun checkCreateButtonEnable() {
        findViewById<TextView>(R.id.createPlan).isEnabled = verifySelectedWordsValid()
    }

    /**
     * With a selection, both id and type must match, so id 5 of type BOOK does not match id 5 of
     * type REVIEW_PLAN. Without a selection, only isLearning == 1 counts. A null bookData compares
     * as null and is never selected unless the selected id or type is itself null.
     */
    fun isBookSelected(
        bookData: CreateReviewPlanBookData?,
        selectedBook: CreateReviewPlanBookData?
    ): Boolean {
        return if (selectedBook != null) {
            bookData?.reviewBookId == selectedBook.reviewBookId && bookData?.reviewBookType == selectedBook.reviewBookType
        } else {
            bookData?.isLearning == CODE_REVIEW_BOOK_IS_LEARNING
        }
    }

    /**
     * Marks the book, redraws the highlight and sets dataLoadFinish false. It optionally requests
     * that book's words and empties the word list at once so stale words are not shown while
     * waiting.
     */
    private fun selectBook(bookData: CreateReviewPlanBookData?, needRequest: Boolean = true) {
        if (bookData != null) {
            this.selectedBook = bookData
            bookListAdapter.notifyDataSetChanged()
            dataLoadFinish = false
            if (needRequest) {
                viewModel.getWordListByBook(
                    bookData.reviewBookId,
                    ReviewPlanType.convertCodeToType(bookData.reviewBookType)
                )
            }
            selectWordListAdapter?.replaceData(listOf())
            selectWordListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows a one-time full-screen translucent guide over the page. The guide image is shifted to
     * the tapped row's left edge plus 14dp and to 208dp from the top, and slides 150dp downward in
     * a loop. It persists the shown flag so the guide never appears again.
     */
    private fun showGuide(view: View?) {
        if (view != null) {
            val location = Rect()
            // Returns false when no part of the view is visible, in which case the layout's
            // default margins are kept.
            val visibleGlobalRect = view.getGlobalVisibleRect(location)
            guidePopupWindow = PopupWindow(
                ScreenHelper.screenWidth,
                ScreenHelper.getRealWindowHeight(this)
            )
            guidePopupWindow?.setBackgroundDrawable(
                ColorDrawable(
                    this@CreateReviewPlanActivity.getColorValue(
                        R.color.translucent
                    )
                )
            )
            guidePopupWindow?.contentView =
                    LayoutInflater.from(this@CreateReviewPlanActivity)
                        .inflate(R.layout.layout_review_plan_guide, null)
            guidePopupWindow?.showAtLocation(
                findViewById<ConstraintLayout>(R.id.viewContainer),
                Gravity.CENTER,
                0,
                0
            )
            if (visibleGlobalRect) {
                (guidePopupWindow?.contentView?.findViewById<ImageView>(R.id.imageGuide)?.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin =
                        location.left + toDp(14)
                (guidePopupWindow?.contentView?.findViewById<ImageView>(R.id.imageGuide)?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                        toDp(208)
            }
            fullScreenImmersive(guidePopupWindow?.contentView)
            guidePopupWindow?.contentView
                ?.findViewById<Button>(R.id.buttonGuide)?.setOnClickListener {
                guidePopupWindow?.contentView?.clearAnimation()
                guidePopupWindow?.dismiss()
            }
            // Moves only along y, from 0 to 150dp, with the delta given in pixels.
            val animation = TranslateAnimation(
                0F,
                0F,
                0F,
                toDp(150).toFloat()
            )
            // -1 is Animation.INFINITE; the loop runs until clearAnimation or dismissal.
            animation.repeatCount = -1
            animation.duration = 750
            guidePopupWindow?.contentView
                ?.findViewById<ImageView>(R.id.imageGuide)?.startAnimation(animation)
            isShowReviewPlanGuide = true
            Preference.isShowReivewPlanGuide = isShowReviewPlanGuide
        }
    }

    private fun checkGuide(position: Int) {
        if (!isShowReviewPlanGuide) {
            // getChildAt indexes the currently attached children, not adapter positions; if it
            // returns null nothing is shown and the flag stays false, so a later tap can try
            // again.
            val child: View? = findViewById<RecyclerView>(R.id.wordRecyclerView).getChildAt(position)
            showGuide(child)
        }
    }

    private fun fullScreenImmersive(view: View?) {
        // Hides the status and navigation bars in sticky immersive mode; these flags exist only
        // from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            view?.systemUiVisibility = uiOptions
        }
    }

    /**
     * Inner so that binding can read selectedBook and call selectBook on the activity.
     */
    inner class BookListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return BookHolder(
                LayoutInflater.from(parent?.context)
                    .inflate(R.layout.item_create_review_plan_book, parent, false)
            )
        }

        /**
         * The base class binds the data first, then this applies the selected styling and a click
         * that selects the item.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val viewHolder = holder as BookHolder
            val item = getItem(position) as CreateReviewPlanBookData?

            viewHolder.bindBookSelectedStatus(isBookSelected(item, selectedBook))
            viewHolder.bindItemClickAction {
                selectBook(item)
            }
        }
    }

    class BookHolder(viewGroup: View?) : RecyclerViewHolder<CreateReviewPlanBookData>(viewGroup) {
        override fun onBind(bookDataCreate: CreateReviewPlanBookData?) {
            bindBook(bookDataCreate)
        }

        /**
         * Selected rows get the selected text state, a visible up arrow and a different shadow
         * colour; unselected rows hide the arrow.
         */
        fun bindBookSelectedStatus(isSelected: Boolean) {
            itemView.findViewById<TextView>(R.id.textViewBookVersion).isSelected = isSelected
            itemView.findViewById<ImageView>(R.id.imageViewUpArrow).visibility =
                    if (isSelected) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.textViewBookVersion).setShadowLayer(
                ScreenHelper.dp2px(2F), 0F, ScreenHelper.dp2px(1F),
                if (isSelected) Color.parseColor("#D47412") else Color.parseColor("#AD9875")
            )
        }

        /**
         * The version name plus a newline is prepended only when it is not blank. The grade line
         * shows the brief name for BOOK entries and the full name otherwise. Null data leaves the
         * recycled views untouched.
         */
        private fun bindBook(bookData: CreateReviewPlanBookData?) {
            if (bookData != null) {
                itemView.findViewById<TextView>(R.id.textViewBookVersion).text =
                        itemView.context.getString(
                            R.string.create_review_plan_book_name_format,
                            if (bookData.reviewBookVerName.isNullOrBlank()) "" else bookData.reviewBookVerName + "\n",
                            bookData.reviewBookNum
                        )
                itemView.findViewById<TextView>(R.id.textViewBookGrade).text =
                        when (bookData.reviewBookType) {
                            ReviewPlanType.BOOK.typeCode -> {
                                bookData.reviewBookBriefName
                            }
                            else -> {
                                bookData.reviewBookName
                            }
                        }
            }
        }

        /**
         * Replaces any earlier listener on the item view, so rebinding never stacks clicks.
         */
        fun bindItemClickAction(clickListener: () -> Unit) {
            itemView.setOnClickListener {
                clickListener()
            }
        }
    }
}
