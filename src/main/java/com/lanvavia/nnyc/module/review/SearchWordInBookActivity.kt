/*
 * Shows one book's words, lets the user search them by prefix and select or unselect them, and
 * keeps a panel of the words already selected. onCreate gets a CreateReviewPlanViewModel, reads
 * the book and the current selection from the intent, and asks the view model for the book's word
 * list. When that list arrives, initView builds both adapters and the listeners. Every selection
 * change is applied in place to the shared selectedWordList through CreateReviewPlanViewHelper and
 * also posted on the default EventBus.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SelectWordListAdapter
import com.lanvavia.nnyc.adapter.SelectedWordListAdapter
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.adapter.holder.empty.PageViewHelper
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.remote.CreateReviewPlanBookData
import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData
import com.lanvavia.nnyc.data.remote.ReviewPlanType
import com.lanvavia.nnyc.data.remote.WordListWithUnitInfo
import com.lanvavia.nnyc.eventbus.CreateReviewPlanSearchResultEvent
import com.lanvavia.nnyc.helper.CreateReviewPlanViewHelper
import com.lanvavia.nnyc.helper.LoadDialogHelper

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_search_word_in_book.*

import org.greenrobot.eventbus.EventBus

class SearchWordInBookActivity : BaseActivity() {

    companion object {

        private const val KEY_BOOK_DATA = "book_data"

        /**
         * Public extra key for the selection; start and receiveData both use it, so the sender and
         * this screen stay in step.
         */
        const val KEY_SELECTED_LIST = "selected_list"

        /**
         * Builds the intent even when activity is null, but only starts the screen when activity
         * is non-null.
         */
        fun start(
            activity: Activity?,
            bookData: CreateReviewPlanBookData?,
            selectedWordList: ArrayList<CreateReviewPlanWordData?>?
        ) {
            val intent = Intent(activity, SearchWordInBookActivity::class.java)
            intent.putExtra(KEY_BOOK_DATA, bookData)
            intent.putExtra(KEY_SELECTED_LIST, selectedWordList)
            activity?.startActivity(intent)
        }
    }

    private var bookData: CreateReviewPlanBookData? = null

    private var pageViewHelper: PageViewHelper? = null

    private var selectWordListAdapter: SelectWordListAdapter? = null

    private var selectedWordListAdapter: SelectedWordListAdapter? = null

    private lateinit var viewModel: CreateReviewPlanViewModel

    /**
     * Full unfiltered result from the view model; every search filters this list afresh rather
     * than the previous result.
     */
    private var wordListWithUnitInfo: List<WordListWithUnitInfo>? = null

    /**
     * Shared by reference with both adapters and the helper calls, which add and remove words in
     * place.
     */
    private var selectedWordList: ArrayList<CreateReviewPlanWordData?> = arrayListOf()

    private var lastPageSelectedWordList = arrayListOf<CreateReviewPlanWordData?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_search_word_in_book)
        // The factory ignores modelClass and always builds a plain CreateReviewPlanViewModel, so
        // the unchecked cast holds only for this one get call.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CreateReviewPlanViewModel() as T
            }

        }).get(CreateReviewPlanViewModel::class.java)

        // receiveData must run first because the request below reads bookData's id and type; a
        // null bookData sends nulls to the view model.
        receiveData()
        observeViewModel()
        viewModel.getWordListByBook(bookData?.reviewBookId, ReviewPlanType.convertCodeToType(bookData?.reviewBookType))
    }

    private fun receiveData() {
        bookData = intent.getSerializableExtra(KEY_BOOK_DATA) as CreateReviewPlanBookData?
        selectedWordList = intent.getSerializableExtra(KEY_SELECTED_LIST) as ArrayList<CreateReviewPlanWordData?>
        lastPageSelectedWordList = selectedWordList
    }

    private fun observeViewModel() {
        // Null emissions are skipped; each non-null list is stored for searching and the whole
        // view is built again through initView.
        viewModel.bindWordListData.observe(this, Observer {
            it?.apply {
                wordListWithUnitInfo = it
                initView()
            }
        })
        // Only an explicit true shows the dialog; false or null dismisses it.
        viewModel.loadingProgress.observe(this, Observer {
            if (it == true) {
                LoadDialogHelper.show(this)
            } else {
                LoadDialogHelper.dismiss()
            }
        })
    }

    /**
     * Posts one event per word, carrying whether it was selected or removed.
     */
    private fun sendSelectedWordListBackToLastPage(isForSelect: Boolean, wordData: CreateReviewPlanWordData?) {
        EventBus.getDefault().post(CreateReviewPlanSearchResultEvent(isForSelect, wordData))
    }

    fun initView() {
        // Both adapter data and the empty view start from an empty list, so no words appear until
        // the user types.
        pageViewHelper = PageViewHelper(layoutNoData)
        val currentUnitData =
            CreateReviewPlanViewHelper.covertRemoteDataToLocalData(emptyList())

        selectWordListAdapter = SelectWordListAdapter(
            selectedWordList,
            currentUnitData,
            { isForSelect, wordData ->
                CreateReviewPlanViewHelper.handleWordSelected(
                    isForSelect,
                    wordData,
                    selectedWordList,
                    textSelectedWordNumber,
                    selectedWordListAdapter,
                    textViewHint
                )

                // Runs after the helper has updated selectedWordList, the count text and the
                // selected panel, so the event reports a change that is already applied.
                sendSelectedWordListBackToLastPage(isForSelect, wordData)

                hideInput()
            },
            null,
            true
        )

        recyclerViewSearchWordInBook.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerViewSearchWordInBook.adapter = selectWordListAdapter
        recyclerViewSearchWordInBook.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hides the keyboard once the user starts dragging the results, not on each scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideInput()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        bindDataToSelectedWordAdapter()

        textViewBookInfo.text = formatSearchInfo(bookData?.reviewBookName)
        textViewCancel.setOnClickListener {
            hideInput()
            finish()
        }
        layoutNoData.setOnClickListener {
            hideInput()
        }
        layoutRoot.setOnClickListener {
            hideInput()
        }
        // Every edit filters the list again; clearing the field yields no results and the empty
        // view.
        editTextSearchWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(inputString: Editable?) {
                searchWords(inputString.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        showInput()
    }

    private fun bindDataToSelectedWordAdapter() {
        // Rows in the selected panel can only be removed, so false is passed both to the helper
        // and to the event.
        selectedWordListAdapter = SelectedWordListAdapter(selectedWordList) {
            CreateReviewPlanViewHelper.handleWordSelected(
                false,
                it,
                selectedWordList,
                textSelectedWordNumber,
                selectedWordListAdapter,
                textViewHint
            )

            sendSelectedWordListBackToLastPage(false, it)

            // Refreshes the search results so the removed word no longer shows as selected there.
            selectWordListAdapter?.notifyDataSetChanged()
        }
        selectedRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        selectedRecyclerView.adapter = selectedWordListAdapter

        // Sets the panel's first state from the selection received through the intent.
        CreateReviewPlanViewHelper.handleSelectedWordLayout(
            selectedWordList.isEmpty(),
            selectedRecyclerView,
            textSelectedWordNumber,
            selectedWordList.size
        )
        // Tapping the expand icon or the count shows or hides the selected panel.
        CreateReviewPlanViewHelper.bindClickSelectedNumberSwitchAction(imageViewSelectedExpand, textSelectedWordNumber) {
            CreateReviewPlanViewHelper.showOrHideSelectedRecyclerView(
                selectedRecyclerView,
                imageViewSelectedExpand,
                selectedWordList.size
            )
        }
    }

    private fun showInput() {
        editTextSearchWord.requestFocus()
        val inputManager: InputMethodManager =
            editTextSearchWord.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editTextSearchWord, 0)
    }

    private fun hideInput() {
        val manager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token; a null window gives a null token.
        manager.hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
    }

    private fun searchWords(searchString: String) {
        val currentUnitData =
            CreateReviewPlanViewHelper.covertRemoteDataToLocalData(filterWords(searchString, wordListWithUnitInfo))
        selectWordListAdapter?.replaceData(currentUnitData)
        selectWordListAdapter?.notifyDataSetChanged()
        // Opens every unit group so matches are visible without tapping each unit.
        selectWordListAdapter?.expandAll()

        if (currentUnitData.isNullOrEmpty()) {
            pageViewHelper?.showEmptyView(EmptyViewData())
        } else {
            pageViewHelper?.hideEmptyView()
        }
    }

    private fun filterWords(
        searchString: String?,
        wordListWithUnitInfo: List<WordListWithUnitInfo?>?
    ): List<WordListWithUnitInfo?> {
        val wordListWithUnitInfoList = arrayListOf<WordListWithUnitInfo?>()
        // A blank query returns no units rather than the whole book.
        if (searchString?.isBlank() == true) {
            return wordListWithUnitInfoList
        }

        // Keeps, per unit, the words that begin with the search text
        wordListWithUnitInfo?.forEach {
            val filteredList =
                it?.list?.filter {
                    // Lowercasing with Locale.ENGLISH keeps case folding the same on every device
                    // locale; entries with a null word are always kept.
                    val word = it?.word?.toLowerCase(Locale.ENGLISH) ?: return@filter true
                    // matches() must cover the whole word: \b followed by the escaped query then
                    // \S* only accepts words that begin with the query and hold no whitespace
                    // after it. With query "ap", "apple" and "ap" match but "grape" and "apple
                    // pie" do not. Because \b sits at the start, a query that begins with a
                    // non-word character such as "-" never matches.
                    return@filter Regex(
                        "\\b" + Regex.escape(searchString?.toLowerCase(Locale.ENGLISH).toString()) + "\\S*"
                    ).matches(word)
                }

            if (!filteredList.isNullOrEmpty()) {
                // Units with no match are dropped; a matching unit is copied with only its matched
                // words but keeps its original wordsNum.
                wordListWithUnitInfoList.add(
                    WordListWithUnitInfo(
                        filteredList,
                        it?.unitId,
                        it?.unitName,
                        it?.wordsNum
                    )
                )
            }
        }

        return wordListWithUnitInfoList
    }

    private fun formatSearchInfo(bookName: String?): Spannable =
        SpannableStringBuilder(getString(R.string.search_in_book, bookName)).apply {
            // Colors the range from index 1 to 1 plus the name length, which covers the book name
            // only when the formatted string places it from the second character on; a null name
            // gives the empty range 1 to 1.
            setSpan(
                ForegroundColorSpan(this@SearchWordInBookActivity.getColorValue(R.color.text_title_color)),
                1,
                bookName?.length?.plus(1) ?: 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

}
