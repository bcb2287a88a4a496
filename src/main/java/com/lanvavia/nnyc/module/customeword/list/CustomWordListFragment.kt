/*
 * Shows a custom word list editor in which the user picks words from a book, searches them,
 * reviews the picked set, renames the list and saves it. All data lives in
 * CustomWordListViewModel: the fragment registers LiveData observers that swap one of three
 * adapters (multiple, single, search) into the shared customWordRecyclerView and refresh the
 * selected-words panel, while click handlers call back into the view model. Setup order matters:
 * the view model must exist before setupViews builds adapters around it, and adapters must exist
 * before observeViewModel registers observers that touch them. A lazily built popup lets the user
 * switch books, and onBackPressed asks for confirmation when picked words would be lost.
 */
package com.lanvavia.nnyc.module.customeword.list

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.CustomWordSubAdapter
import com.lanvavia.nnyc.adapter.ExpandableItemAdapter
import com.lanvavia.nnyc.adapter.TitleExpandableItemPopAdapter
import com.lanvavia.nnyc.adapter.WordSearchAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.local.prefs.LocalSettings.BookConfig
import com.lanvavia.nnyc.data.remote.result.data.WordBookInfo
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.NNYCToolBar
import com.lanvavia.nnyc.widget.NnycStateView
import com.lanvavia.nnyc.widget.SelectFramLayout
import com.lanvavia.nnyc.widget.TipsDialog
import com.lanvavia.nnyc.widget.dialog.EditCustomWordsListNameDialog
import com.renrilin.util.DensityUtils
import com.renrilin.util.NetworkUtils

/**
 * Fragment hosting the word list screen; it also answers back presses through BackListener so
 * unsaved selections can be confirmed first.
 */
class CustomWordListFragment : BaseFragment(), BackListener {


    /**
     * Scoped to this fragment; every adapter receives this same instance, so selection changes
     * made in any list are seen by all.
     */
    private lateinit var customWordViewModel: CustomWordListViewModel
    private var rootView: View? = null
    /**
     * Adapter for the collapsible panel listing the words picked so far; it is given null data
     * while the panel is closed.
     */
    private lateinit var sonAdapter: CustomWordSubAdapter
    private lateinit var searchAdapter: WordSearchAdapter
    private lateinit var singleAdapter: WordSearchAdapter
    private lateinit var multipleAdapter: ExpandableItemAdapter
    private lateinit var customWordBookSelectAdapter: TitleExpandableItemPopAdapter

    private var statusBarTint: com.readystatesoftware.systembartint.SystemBarTintManager? = null
    /**
     * Read back from the arguments in observeViewModel; stays "1" until then, and the "1" fallback
     * also applies when the argument is missing.
     */
    var bookId: String? = "1"
        private set
    var bookSize: String? = "1"
        private set

    /**
     * Created on first use by showBookSelectPopup and kept, so its size is fixed by the screen and
     * anchor height at that first call.
     */
    private var bookSelectPopup: PopupWindow? = null

    /**
     * Time of the last back press, used to show the unsaved-words prompt at most once per 10
     * second window; starting at 0 lets the first press always reach the check.
     */
    private var lastBackPromptTime: Long = 0

    companion object {
        /**
         * Stores both values under the activity's keys so observeViewModel can read them back
         * after the fragment is attached.
         */
        fun newInstance(bookId: String, bookSize: String): CustomWordListFragment {
            val fragment = CustomWordListFragment()
            val args = Bundle()
            args.putString(CustomWordListActivity.bookIdKey, bookId)
            args.putString(CustomWordListActivity.bookSizeKey, bookSize)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_custom_word_list, container, false)
        // Runs here, before onViewCreated, and dereferences activity with !!, so the fragment must
        // already be attached to an activity.
        setupStatusBar()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order is required: setupViews builds adapters from the view model, and
        // observeViewModel's observers use those lateinit adapters, which would throw if a value
        // arrived before they were assigned.
        initViewModel()
        setupViews()
        observeViewModel()
    }

    private fun initViewModel() {
        customWordViewModel = ViewModelProviders.of(this).get(CustomWordListViewModel::class.java)
    }


    private fun observeViewModel() {
        // Handles the used-word data once it arrives: it selects the current book, refreshes the
        // list, and turns the status view to SUCCESS or FAILED depending on whether the data is
        // null.
        customWordViewModel.usedWordData().observe(this, Observer { usedWordData ->

            bookId?.let {
                // bookId is a string argument and must parse as an Int here.
                customWordViewModel.selectBook(it.toInt())
            }

            customWordViewModel.refreshWordList()

            val state = if (usedWordData == null) {
                NnycStateView.State.FAILED
            } else {
                NnycStateView.State.SUCCESS
            }
            rootView?.findViewById<NnycStateView>(R.id.customWordsListStatusView)?.setState(state)

        })

        customWordViewModel.titleText().observe(this, Observer {
            rootView?.findViewById<TextView>(R.id.customTextView)?.text = it
        })

        customWordViewModel.statusFlag()
                .observe(this, Observer {

                })

        // Single and multiple adapters only redraw on these signals; the list objects they show
        // are not replaced.
        customWordViewModel.multipleChanged().observe(this, Observer { if (it != null) multipleAdapter.notifyDataSetChanged() })

        customWordViewModel.singleChanged().observe(this, Observer {
            if (it != null) singleAdapter.notifyDataSetChanged()
        })

        customWordViewModel.listName().observe(this, Observer {
            // Also receives names entered in the rename dialog, since bookNameClickListener writes
            // into this same LiveData.
            if (it != null) rootView?.findViewById<TextView>(R.id.customBookNameTextView)?.text = it
        })

        customWordViewModel.wordBookInfo().observe(this, Observer { if (it != null) customWordViewModel.handleWordBookInfo() })

        // Any non-null save result counts as success: a toast is shown and the host activity is
        // closed.
        customWordViewModel.createResult().observe(this, Observer {
            if (it != null) {
                ToastUtils.show(context?.getString(R.string.saveSuccess))
                activity?.finish()
            }
        })

        observeAdapterLists()

        // Arguments are read only after all observers exist, so the loads started below deliver
        // into registered observers.
        bookId = arguments?.getString(CustomWordListActivity.bookIdKey, "1")
        bookSize = arguments?.getString(CustomWordListActivity.bookSizeKey, "1")

        bookId?.let {
            // The second argument is true only when the bookSize argument is an empty string; the
            // "1" default gives false.
            customWordViewModel.loadWords(it, bookSize == "")
        }

        customWordViewModel.loadUsedWords()

    }

    /**
     * Each emitted list also moves its adapter into the shared RecyclerView, so the most recent
     * emission decides which list is visible.
     */
    private fun observeAdapterLists() {
        customWordViewModel.multipleList().observe(this, Observer {
            if (it != null) {
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter  = multipleAdapter
                multipleAdapter.setNewData(it)
                updateSubtitleText()
            }
        })

        customWordViewModel.singleList().observe(this, Observer {
            if (it != null) {
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter  = singleAdapter
                singleAdapter.setNewData(it)
                updateSubtitleText()
            }
        })

        customWordViewModel.searchList().observe(this, Observer {
            if (it != null) {
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter  = searchAdapter
                searchAdapter.setNewData(it)
                updateSubtitleText()
            }
        })

        customWordViewModel.selectedList().observe(this,
                Observer {
                    if (it != null) {
                        updateSubtitleText()
                        // The panel's size and contents are refreshed only while it is open
                        // (activated); when closed it keeps null data until reopened.
                        if (rootView?.findViewById<LinearLayout>(R.id.customWordSubTitleLinearLayout)?.isActivated!!) {
                            (rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.layoutParams as LinearLayout.LayoutParams).let {
                                // Caps the panel height once there are more than five picked
                                // words: 6 words gives 175dp converted to pixels, 5 words lets it
                                // wrap its content.
                                it.height = if (customWordViewModel.selectedWords().size > 5) {
                                    DensityUtils.dp2px(context!!, 175f)
                                } else {
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                }
                                rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.layoutParams = it
                            }

                            sonAdapter.setNewData(it)
                        }

                    }
                }
        )
    }

    /**
     * Writes the picked-word count into the subtitle using the customSelectNumber format string;
     * returns without change if the fragment has no context.
     */
    private fun updateSubtitleText() {
        val ctx = context ?: return
        rootView?.findViewById<TextView>(R.id.customWordSubTitleTextView)?.apply {
            text = String.format(ctx.getString(R.string.customSelectNumber), customWordViewModel.selectedWords().size)
        }
    }

    private fun setupViews() {
        // Starts in LOADING; observeViewModel later moves it to SUCCESS or FAILED, and the search
        // button below only works in SUCCESS.
        rootView?.findViewById<NnycStateView>(R.id.customWordsListStatusView)?.setState(NnycStateView.State.LOADING)
        rootView?.findViewById<NnycStateView>(R.id.customWordsListStatusView)?.setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener {
            override fun onFailedClick() {
                // Retry repeats both loads from observeViewModel, so a new used-word result runs
                // the book selection and refresh again.
                bookId?.let {
                    customWordViewModel.loadWords(it, bookSize == "")
                    customWordViewModel.loadUsedWords()
                }
            }

        })

        rootView?.findViewById<ImageView>(R.id.exitCustomButton)?.setOnClickListener { activity?.onBackPressed() }
        rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.findViewById<EditText>(R.id.customWordSearchEditText)?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.findViewById<EditText>(R.id.customWordSearchEditText)?.isCursorVisible = hasFocus }

        // Tapping the list drops focus from the search field and hides the keyboard; returning
        // false lets the RecyclerView still handle the touch for scrolling.
        rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.setOnTouchListener { _, _ ->
            rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.findViewById<EditText>(R.id.customWordSearchEditText)?.clearFocus()
            rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.findViewById<EditText>(R.id.customWordSearchEditText)?.isFocusable = false
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val token = activity?.window?.decorView?.windowToken
            imm.hideSoftInputFromWindow(token, 0)
            false
        }

        rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.visibility = View.GONE
        // Toggles the selected-words panel: closing hides it and clears its data, opening shows it
        // with the current picks and sets its height by the same more-than-five rule used in
        // observeAdapterLists.
        rootView?.findViewById<LinearLayout>(R.id.customWordSubTitleLinearLayout)
                ?.setOnClickListener {
                    if (rootView?.findViewById<LinearLayout>(R.id.customWordSubTitleLinearLayout)?.isActivated!!) {

                        rootView?.findViewById<LinearLayout>(R.id.customWordSubTitleLinearLayout)?.isActivated = false
                        rootView?.findViewById<ImageView>(R.id.customWordSubStatusImageView)?.isActivated = false
                        rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.visibility = View.GONE
                        sonAdapter.setNewData(null)
                    } else {
                        rootView?.findViewById<LinearLayout>(R.id.customWordSubTitleLinearLayout)?.isActivated = true
                        rootView?.findViewById<ImageView>(R.id.customWordSubStatusImageView)?.isActivated = true
                        rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.visibility = View.VISIBLE
                        sonAdapter.setNewData(customWordViewModel.selectedWords())
                        (rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.layoutParams as LinearLayout.LayoutParams).let {
                            it.height = if (customWordViewModel.selectedWords().size > 5) {
                                DensityUtils.dp2px(context!!, 175f)
                            } else {
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }
                }

        // Setting empty text fires onTextChanged below, which runs search("") and hides this clear
        // icon.
        rootView?.findViewById<ImageView>(R.id.customWordClearImageView)?.setOnClickListener { rootView?.findViewById<EditText>(R.id.customWordSearchEditText)?.setText("") }

        rootView?.findViewById<TextView>(R.id.customTextView)?.setOnClickListener(titleClickListener)
        rootView?.findViewById<ImageView>(R.id.customImageView)?.setOnClickListener(titleClickListener)
        rootView?.findViewById<ImageView>(R.id.customBookNameImageView)?.setOnClickListener(bookNameClickListener)
        rootView?.findViewById<TextView>(R.id.customBookNameTextView)?.setOnClickListener(bookNameClickListener)

        // Search, single and multiple adapters are all bound to the same RecyclerView; with
        // BaseQuickAdapter each bind attaches that adapter, so multipleAdapter, bound last, is the
        // one shown until a list observer swaps another in.
        searchAdapter = WordSearchAdapter(R.layout.item_custom_word_body, customWordViewModel)

        searchAdapter.bindToRecyclerView(rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView))

        val inflater = LayoutInflater.from(context)
        val emptyView = inflater?.inflate(R.layout.custom_word_search_empty, null, false)
        // The empty view belongs only to the search adapter, so an empty search result shows it
        // while empty single or multiple lists do not.
        searchAdapter.setEmptyView(emptyView)

        singleAdapter = WordSearchAdapter(R.layout.item_custom_word_body, customWordViewModel)
        singleAdapter.bindToRecyclerView(rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView))

        multipleAdapter = ExpandableItemAdapter(null, customWordViewModel)
        rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.layoutManager = LinearLayoutManager(context)
        multipleAdapter.bindToRecyclerView(rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView))


        sonAdapter = CustomWordSubAdapter(R.layout.item_custom_word_sub, customWordViewModel)
        rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.adapter = sonAdapter
        rootView?.findViewById<RecyclerView>(R.id.customWordSelectSubRecyclerView)?.layoutManager = LinearLayoutManager(context)


        // Save is refused above 100 picked words (100 passes, 101 is rejected) and also while
        // offline; only otherwise does the view model save.
        ClickBinder.bind(rootView?.findViewById<TextView>(R.id.customSaveTextView), View.OnClickListener {
            if (customWordViewModel.selectedWords().size > 100) {
                ToastUtils.show(R.string.number_out_of_size)
            } else if (!NetworkUtils.isConnected()) {
                ToastUtils.show(R.string.errorNetWork)
            } else {
                customWordViewModel.saveWordList()
            }

        })

        sonAdapter.setNewData(null)

        rootView?.findViewById<ConstraintLayout>(R.id.customCommonTitleConstraintLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<ConstraintLayout>(R.id.customSearchTitleConstraintLayout)?.visibility = View.GONE

        // Search can only start once the list has loaded; it switches the header to the search
        // bar, puts the view model in searchMode and seeds the search adapter with all words.
        rootView?.findViewById<ImageView>(R.id.customSearchImageView)?.setOnClickListener {
            if (rootView?.findViewById<NnycStateView>(R.id.customWordsListStatusView)?.getState() == NnycStateView.State.SUCCESS) {
                rootView?.findViewById<ConstraintLayout>(R.id.customCommonTitleConstraintLayout)?.visibility = View.GONE
                rootView?.findViewById<ConstraintLayout>(R.id.customSearchTitleConstraintLayout)?.visibility = View.VISIBLE
                customWordViewModel.startSearch()
                customWordViewModel.changeMode(CustomWordListViewModel.ListMode.searchMode)
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter = searchAdapter
                searchAdapter.setNewData(customWordViewModel.allWords())
            }
        }

        // Restores the normal header and reattaches the adapter for the mode reported by
        // currentMode(): singleAdapter for singleMode and multipleAdapter for any other mode.
        rootView?.findViewById<TextView>(R.id.customWordCancel)?.setOnClickListener {
            customWordViewModel.cancelSearch()
            rootView?.findViewById<ConstraintLayout>(R.id.customCommonTitleConstraintLayout)?.visibility = View.VISIBLE
            rootView?.findViewById<ConstraintLayout>(R.id.customSearchTitleConstraintLayout)?.visibility = View.GONE
            if (customWordViewModel.currentMode() == CustomWordListViewModel.ListMode.singleMode) {
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter = singleAdapter
            } else {
                rootView?.findViewById<RecyclerView>(R.id.customWordRecyclerView)?.adapter = multipleAdapter
            }
            customWordViewModel.restoreList()
        }

        rootView?.findViewById<EditText>(R.id.customWordSearchEditText)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every keystroke runs a fresh search on the full text; the clear icon is visible only
            // while the field holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                customWordViewModel.search(s.toString())

                rootView?.findViewById<ImageView>(R.id.customWordClearImageView)?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }
        })

        // 未显示过引导时展示引导层
        if (!BookConfig.isGuideShown()) {
            // The ViewStub is inflated only here, when the guide has not been shown;
            // HideGuideClickListener then records the flag so later screens skip this block.
            val viewStub = rootView?.findViewById<ViewStub>(R.id.viewStubGuide)
            val inflate = viewStub?.inflate()

            inflate?.findViewById<SelectFramLayout>(R.id.selectFramLayout)?.apply {
                setOnClickListener(HideGuideClickListener)
                show()
            }

        }
    }

    /**
     * On KitKat the status bar becomes translucent; on Lollipop and later that flag is cleared
     * again and the layout draws under a transparent bar. Both paths then tint the bar area with
     * colorMainTitleBg.
     */
    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity!!.window.statusBarColor = Color.TRANSPARENT
        }

        statusBarTint = com.readystatesoftware.systembartint.SystemBarTintManager(activity as Activity?)
        statusBarTint?.apply {
            setStatusBarTintEnabled(true)
            setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
        }
    }

    /**
     * Opens the book picker only after book info has arrived; before that a tap does nothing. The
     * popup is anchored under the toolbar.
     */
    private val titleClickListener = View.OnClickListener {
        val books = customWordViewModel.wordBookInfo().value
        if (books != null) {
            rootView?.let {
                val toolBar = it.findViewById<NNYCToolBar>(R.id.toolbar)
                showBookSelectPopup(toolBar, books)
            }
        }
    }


    /**
     * Opens the rename dialog prefilled with the current name; confirming writes into listName,
     * whose observer updates the visible title.
     */
    private val bookNameClickListener = View.OnClickListener {
        EditCustomWordsListNameDialog()
                .setTitle(getString(R.string.setWordListName))
                .setContent(rootView?.findViewById<TextView>(R.id.customBookNameTextView)?.text.toString())
                .setConfirmListener { customWordViewModel.listName().value = it }.also {
                    it.show(fragmentManager, "")
                }
    }

    /**
     * Builds the popup once: full width, and high enough to fill the screen below the anchor
     * (screen height minus anchor height, e.g. 1920 - 168 = 1752 px). Tapping the dim backdrop
     * dismisses it.
     */
    fun createBookSelectPopup(view: View) {
        val inflater = LayoutInflater.from(activity)
        val root = inflater.inflate(R.layout.pop_custom_words_list_book, null)
        val metrics = context?.resources?.displayMetrics
        val height = metrics?.heightPixels?.toFloat()

        bookSelectPopup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, (height!! - view.height).toInt(), true).apply {
            isOutsideTouchable = true

            root.setOnClickListener { bookSelectPopup?.dismiss() }
            val colorDrawable = ColorDrawable(Color.parseColor("#99000e1f"))
            setBackgroundDrawable(colorDrawable)
        }

        // Also assigns this lateinit adapter, which showBookSelectPopup relies on, so this method
        // must run before any popup data is set.
        customWordBookSelectAdapter = TitleExpandableItemPopAdapter(null, customWordViewModel)

        root.findViewById<RecyclerView>(R.id.customWordRecyclerView).apply {
            adapter = customWordBookSelectAdapter
            layoutManager = LinearLayoutManager(this@CustomWordListFragment.context)
        }

        // Only BookItem entries switch the book and close the popup; taps on any other item type
        // are ignored.
        customWordBookSelectAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = customWordBookSelectAdapter.data[position]
            if (item is CustomWordListViewModel.BookItem) {
                customWordViewModel.selectBook(item.bookId())
                bookSelectPopup?.dismiss()
            }
        })

    }

    /**
     * Rebuilds the book items from the given info on every call, so the list reflects the latest
     * data while the popup and its size are reused.
     */
    fun showBookSelectPopup(view: View, infos: WordBookInfo) {
        if (bookSelectPopup == null) {
            createBookSelectPopup(view)
        }
        val list = customWordViewModel.toBookItems(infos)
        customWordBookSelectAdapter.setNewData(list)
        bookSelectPopup?.showAsDropDown(view, 0, 0)
    }

    /**
     * Prompts only when words are picked and more than 10 s have passed since the last back press.
     * Example: a press at t=0 with picks shows the dialog and returns false; a press at t=4 s
     * skips the prompt, records the time and returns true.
     */
    override fun onBackPressed(): Boolean {

        if (System.currentTimeMillis() - lastBackPromptTime > 10 * 1000L) {
            // 退出时，检查用户是否加了新词
            if (customWordViewModel.selectedWords().isNotEmpty()) {
                lastBackPromptTime = System.currentTimeMillis()
                val backTips = context?.getString(R.string.custom_list_back)!!
                TipsDialog(context)
                        .setTexts("提示", backTips, "确定", "取消").apply {
                            setConfirmListener(View.OnClickListener {
                                // Confirming closes the whole activity, so the picked words are
                                // left unsaved.
                                activity?.finish()
                                dismiss()
                            })
                            setCancelListener(DismissDialogClickListener(this))
                        }.show()
                return false
            }
        }

        lastBackPromptTime = System.currentTimeMillis()

        return true
    }

    /**
     * Dismisses the given dialog; used for the cancel button so the user stays on the screen with
     * picks intact.
     */
    private class DismissDialogClickListener(val dialog: TipsDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }

    /**
     * A single shared object holding no view reference; it hides whatever view was clicked and
     * stores the guide flag so the guide is not inflated again.
     */
    private object HideGuideClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            v.visibility = View.GONE
            BookConfig.setGuideShown(true)
        }
    }
}
