/*
 * Shows a user's word notebook as a tabbed pager of learned, unlearned, collected and wrong-word
 * fragments for one selected book, with a pop-up list under the toolbar for switching books.
 * onCreate first builds the pager for book id "0". The view model's book list then fills the
 * pop-up. Picking an entry updates userLearnedId, and when that differs from currentTab, every
 * fragment is rebuilt for the new id while the matching tab stays selected. Book "0" has three
 * pages instead of four, so tab indexes are remapped when moving to or from it. Collect
 * cancellations go through the view model, and its collected result is rebroadcast as a
 * CollectEvent.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.NoteBookPopWindowAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.base.adapter.TabFragmentPagerAdapter
import com.lanvavia.nnyc.event.CollectEvent
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.data.remote.result.data.NoteBookListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.study.WordDynamicInfoActivity
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.NNYCToolBar
import com.lanvavia.nnyc.widget.NoScrollViewPager
import com.lanvavia.nnyc.widget.WordGuideLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.renrilin.util.DensityUtils
import com.renrilin.util.NetworkUtils

/**
 * Reachable through the ARouter path /word/note or through launch. It implements callbacks for
 * opening a word's details and cancelling a collection; onDirectorySelected does nothing.
 */
@Route(path = "/word/note")
class WordsBookActivity : BaseActivity(), CallToOpenWordsDesCallBack {

    private val defaultType = 1

    /**
     * Book id the pager was last built for. updateSelectedBook compares it with userLearnedId to
     * decide whether to rebuild.
     */
    private var currentTab = defaultType

    /**
     * Id of the book whose words are shown. It is set to "0" in onCreate, then overwritten by
     * currentBookId updates and by the pop-up selection. It must parse as an Int, because
     * setupPager receives it through toInt.
     */
    private lateinit var userLearnedId: String

    /**
     * Entry the pop-up marks as selected when it opens; set from the reordered book list and from
     * updateSelectedBook.
     */
    protected var selectedNoteBook: NoteBookListData.BookEntry? = null

    /**
     * Created by setupDropDown once a non-empty book list arrives; until then a title tap shows
     * nothing.
     */
    protected var dropDownWindow: PopupWindow? = null

    protected var popAdapter: NoteBookPopWindowAdapter? = null

    private var tabPagerAdapter: TabFragmentPagerAdapter? = null

    /**
     * Tab index derived from the type extra and used for the first pager build.
     */
    private var initialType: Int = 0

    private lateinit var viewModel: WordsBookViewModel

    private var selectedBookId: String? = null

    // id of the "all word books" entry, which has no unlearned tab
    private var allBookType = 0

    /**
     * Read by createFragments, so each fragment is built with the id current at the time of the
     * rebuild.
     */
    fun learnedBookId(): String = userLearnedId ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers registered below are not called until the activity starts, so the setupPager
        // call further down still builds for book "0", the all-books layout.
        userLearnedId = "0"
        val typeStr: String? = intent.getStringExtra("type")
        initialType = parseTypeIndex(typeStr)
        setStatusBarLightMode(true)
        setContentView(R.layout.activity_wordbook)
        viewModel = ViewModelProviders.of(this).get(WordsBookViewModel::class.java)
        viewModel.loadCurrentBook()
        findViewById<ImageView>(R.id.wordsBookActivityReturnImage).setOnClickListener(returnClickListener)
        observeViewModel()
        findViewById<TextView>(R.id.wordsBookTitleTextView).setOnClickListener(NoopClickListener)
        viewModel.noteBookList.observe(this, Observer { it ->
            it?.also {
                // A null or empty list leaves the pop-up unbuilt.
                if (it.bookList.orEmpty().isNotEmpty()) {
                    val enties: MutableList<NoteBookListData.BookEntry> = it.bookList.orEmpty().toMutableList()
                    // associate keeps the last entry when a bookId repeats.
                    val mapBook: Map<String?, NoteBookListData.BookEntry> =
                        enties.associate { value -> value.bookId to value }
                    val entry: NoteBookListData.BookEntry? = mapBook[userLearnedId]

                    // Moves the current book to the front so it is selected by default. Example:
                    // ids 5, 0, 7 with userLearnedId "7" become 7, 5, 0. If no id matches, the
                    // first entry is selected, and updateSelectedBook later switches userLearnedId
                    // to it.
                    entry?.also {
                        enties.remove(it)
                        enties.add(0, it)
                    }

                    selectedNoteBook = enties.get(0)
                    setupDropDown(enties)
                }
            }
        })
        // Builds the three-page all-books pager. initialType lines up with its learned, collected
        // and wrong pages; for example, type "collect" gives 1, the collected page.
        setupPager(userLearnedId.toInt(), initialType)

        findViewById<TextView>(R.id.wordsBookTitleTextView).setOnClickListener(titleClickListener)

        // The guide overlay shows until it is tapped once. The tap hides it and stores the flag,
        // so later launches skip it.
        if (!LocalSettings.BookConfig.isWordGuideShown()) {
            findViewById<WordGuideLayout>(R.id.wordsBookGuideLayout).visibility = View.VISIBLE
            findViewById<WordGuideLayout>(R.id.wordsBookGuideLayout).setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v)
                    findViewById<WordGuideLayout>(R.id.wordsBookGuideLayout).visibility = View.GONE
                    LocalSettings.BookConfig.setWordGuideShown(true)
                }
            })
        } else {
            findViewById<WordGuideLayout>(R.id.wordsBookGuideLayout).visibility = View.GONE
        }
        viewModel.loadAllNoteBooks()
    }

    /**
     * Only hands the click to VdsAgent. The title's listener is replaced by titleClickListener
     * later in onCreate.
     */
    private object NoopClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
        }
    }

    /**
     * Replaces the adapter with new fragments for tabId and selects page index, then sets the
     * toolbar title for that book.
     */
    private fun setupPager(tabId: Int, index: Int) {

        tabPagerAdapter = TabFragmentPagerAdapter(
            this, supportFragmentManager,
            createTabItems(createFragments(tabId), tabId)
        )
        // A limit of 4 covers every page in either layout, so no page is destroyed when moving
        // between tabs.
        findViewById<NoScrollViewPager>(R.id.wordBookNoScrollViewPager).offscreenPageLimit = 4

        findViewById<NoScrollViewPager>(R.id.wordBookNoScrollViewPager).adapter = tabPagerAdapter
        currentTab = tabId
        findViewById<NoScrollViewPager>(R.id.wordBookNoScrollViewPager).currentItem = index
        // setupWithViewPager recreates the tab views, so styleTabTitles has to run after it to
        // style the new ones.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.wordBookNoScrollViewPager))
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(tabSelectedListener)

        styleTabTitles()

        // Looks up the title among all config books plus a leading "全部词书" entry with id "0". Each
        // bookId must parse as an Int. If nothing matches, the title keeps its previous text.
        val primaryIds: MutableList<ConfigData.BookItem> = mutableListOf()
        ConfigManager.instance.config?.let {
            it.gradeList?.forEach {
                primaryIds.addAll(it.bookList)
            }
        }
        primaryIds.add(0, ConfigData.BookItem("全部词书", "0", "全部词书", ""))

        primaryIds.forEach {
            if (it.bookId.toInt() == tabId) {
                findViewById<TextView>(R.id.wordsBookTitleTextView).text = it.bookName
            }
        }

    }

    /**
     * Builds the pop-up listing bookEntities, then applies the entry matching userLearnedId
     * through updateSelectedBook.
     */
    private fun setupDropDown(bookEntities: List<NoteBookListData.BookEntry>) {
        val contentView: View = layoutInflater.inflate(
            R.layout.item_wordsbook_dropdownlist, null, false)
        val dropDownListView: ListView? = contentView.findViewById(R.id.wordsBookDropDownListView)
        popAdapter = NoteBookPopWindowAdapter(this)
        popAdapter?.setData(bookEntities.toMutableList())
        dropDownListView?.adapter = popAdapter
        dropDownListView?.setOnItemClickListener(dropDownItemClickListener)
        val displayMetrics = resources.displayMetrics
        val paddingTop = findViewById<NNYCToolBar>(R.id.wordsBookActivityToolBar).height
        // Screen height minus toolbar height, so the pop-up shown under the toolbar reaches the
        // bottom of the screen.
        val height = displayMetrics.heightPixels - paddingTop
        dropDownWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams
                .MATCH_PARENT, height, true)
        // Taps that the list rows do not take dismiss the pop-up.
        dropDownWindow?.contentView?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                dropDownWindow?.dismiss()
            }
        })
        dropDownWindow?.setBackgroundDrawable(
            ColorDrawable(resources.getColor(R.color.colorHalfBackGround)))
        dropDownWindow?.setOutsideTouchable(true)
        dropDownWindow?.animationStyle = R.style.pop_window_anim_style
        bookEntities.forEach {
            if (it.bookId == userLearnedId) {
                selectedNoteBook = it
            }
        }
        updateSelectedBook(selectedNoteBook)
    }

    /**
     * Maps the type extra to a page of the all-books layout; null or unknown values open page 0.
     */
    private fun parseTypeIndex(type: String?): Int {
        return when (type) {
            "learned" -> 0
            "collect" -> 1
            "wrong" -> 2
            else -> 0
        }
    }

    private fun observeViewModel() {
        viewModel.loadResourceInfo()
        with(viewModel) {
            currentBookId.observe(this@WordsBookActivity, Observer { value ->
                value?.also { bookId ->
                    userLearnedId = bookId
                }
            })
            errorMessage.observe(this@WordsBookActivity, ToastObserver)
            // Clearing the value after posting sends the event once per result. The null it sets
            // is skipped by the also block.
            collected.observe(this@WordsBookActivity, Observer { collected ->
                collected?.also {
                    postEvent(CollectEvent())
                    viewModel.collected.value = null
                }
            })
            resourceUrl.observe(this@WordsBookActivity, Observer { url ->
                url?.also {
                    selectedBookId = url
                }
            })
        }
    }

    /**
     * Adopts the chosen entry's bookId and rebuilds the pager when it differs from currentTab,
     * keeping the same logical tab where one exists. A null entry changes nothing.
     */
    private fun updateSelectedBook(selectedNoteBook: NoteBookListData.BookEntry?) {
        selectedNoteBook?.also {
            this.selectedNoteBook = it
            this.selectedNoteBook?.bookId?.also {
                userLearnedId = it
            }
            if (currentTab.toString() != userLearnedId) {
                var index: Int = findViewById<NoScrollViewPager>(R.id.wordBookNoScrollViewPager).currentItem

                // Leaving a four-page book for allBookType drops the unlearned page, so later
                // pages shift left: collected 2 becomes 1 and wrong 3 becomes 2, while unlearned 1
                // falls back to learned 0. Between two ordinary books the index is unchanged.
                if (currentTab != allBookType) {
                    if (userLearnedId == allBookType.toString()) {
                        if (index > 0) {
                            --index
                        }
                    }
                } else {
                    // Leaving allBookType for a book inserts the unlearned page at 1, so wrong 2
                    // becomes 3 and collected 1 becomes 2. The check for 2 runs first, so a 1
                    // moved to 2 is not moved on to 3.
                    if (index == 2) {
                        index = 3
                    }
                    if (index == 1) {
                        index = 2
                    }
                }
                setupPager(userLearnedId.toInt(), index)
                initialType = 0
            }
        }
    }

    /**
     * Page order is learned, unlearned (skipped for allBookType), collected, wrong. This order
     * must match the title array chosen in createTabItems.
     */
    private fun createFragments(tabId: Int): MutableList<Fragment> {
        val fragments = arrayListOf<Fragment>()
        fragments.add(NoteWordsLearnedFragment.newInstance(learnedBookId()))
        if (tabId != allBookType) {
            fragments.add(NoteWordsUnLearnedFragment.newInstance(learnedBookId()))
        }
        fragments.add(NoteWordsCollectedFragment.newInstance(learnedBookId()))
        fragments.add(NoteWordsWrongFragment.newInstance(learnedBookId()))
        return fragments
    }

    /**
     * Reads TabLayout's private mTabStrip and each tab view's mTextView by reflection. It sets a
     * normal typeface and sizes each tab to its text with 15dp side margins. A missing field
     * prints the exception and stops the loop, and tabs not yet reached keep their default look.
     */
    private fun styleTabTitles() {
        try {
            val mTabStrip = this.findViewById<TabLayout>(R.id.tabs).javaClass.getDeclaredField("mTabStrip")
            mTabStrip.isAccessible = true
            val ll_tab: LinearLayout = mTabStrip.get(this.findViewById<TabLayout>(R.id.tabs)) as LinearLayout
            for (i in 0 until ll_tab.childCount) {
                val child = ll_tab.getChildAt(i)
                val mTextViewField = child.javaClass.getDeclaredField("mTextView")
                mTextViewField.isAccessible = true

                val mTextView = mTextViewField.get(child) as TextView

                mTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                child.setPadding(0, 0, 0, 0)

                var width = mTextView.width
                // Before layout the text width is 0, so the tab is measured with unspecified specs
                // to get its natural width.
                if (width == 0) {
                    child.measure(0, 0)
                    width = child.measuredWidth
                }
                //设置tab左右间距为15dp
                val params = child.layoutParams as LinearLayout.LayoutParams
                params.width = width
                params.leftMargin = DensityUtils.dp2px(this, 15f)
                params.rightMargin = DensityUtils.dp2px(this, 15f)
                child.layoutParams = params
                child.invalidate()
            }
        } catch (ex: NoSuchFieldException) {
            ex.printStackTrace()
        }

    }

    /**
     * Pairs each fragment with the title at the same index. The title array needs at least as many
     * entries as there are fragments, or indexing throws.
     */
    private fun createTabItems(fragments: MutableList<Fragment>, tabId: Int): MutableList<TabFragmentPagerAdapter.FragmentBinder> {
        val fragmentBinders = arrayListOf<TabFragmentPagerAdapter.FragmentBinder>()
        val titles: Array<String> = if (tabId != allBookType) {
            resources.getStringArray(R.array.wordsBookTabPagerAdapter)
        } else {
            resources.getStringArray(R.array.wordsBookTabPagerAdapterWithoutAll)
        }
        val pageCount: Int = fragments.size
        for (pageIndex: Int in 0 until pageCount) {
            fragmentBinders.add(TabFragmentPagerAdapter.FragmentBinder(
                pageIndex.toLong(), titles[pageIndex], 0, fragments[pageIndex]))
        }
        return fragmentBinders
    }

    /**
     * Marks the current book in the pop-up and shows it under the toolbar.
     */
    private val titleClickListener: View.OnClickListener = object : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View) {
            VdsAgent.onClick(this, v)
            selectedNoteBook?.also {
                popAdapter?.setSelectedBook(it)
            }
            dropDownWindow?.apply {
                val toolBar = findViewById<NNYCToolBar>(
                    R.id.wordsBookActivityToolBar)
                showAsDropDown(toolBar)
                VdsAgent.showAsDropDown(this, toolBar)
            }
        }
    }

    /**
     * Reacts only when the list uses NoteBookPopWindowAdapter. The tapped entry goes through
     * updateSelectedBook before the pop-up closes.
     */
    private val dropDownItemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {

        @Instrumented
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            VdsAgent.onItemClick(this, parent, view, position, id)
            if (parent.adapter is NoteBookPopWindowAdapter) {
                val adapter: NoteBookPopWindowAdapter = parent.adapter as NoteBookPopWindowAdapter
                updateSelectedBook(adapter.getItem(position))
                dropDownWindow?.dismiss()
            }
        }
    }

    /**
     * Shows each errorMessage value from the view model as a toast.
     */
    private object ToastObserver : Observer<String> {

        override fun onChanged(message: String?) {
            showToast(message)
        }

        private fun showToast(message: String?) {
            ToastUtils.show(message.toString())
        }
    }

    /**
     * Opens the word detail screen only when online; a missing wordId is passed as an empty
     * string.
     */
    override fun openDynamicInfo(bookId: String, data: WordsDirectoryData) {
        if (!NetworkUtils.NetworkStatus.isConnected()) {
            ToastUtils.show(getString(R.string.errorNetWork))
            return
        }
        WordDynamicInfoActivity.start(this, data.wordId ?: "", bookId, false)
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        // Both handlers assume the strip is TabLayout's first child and the tab text is the tab
        // view's second child. The selected tab's text is enlarged by 10%, and unselecting
        // restores it.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val mTabStrip: LinearLayout = findViewById<TabLayout>(R.id.tabs).getChildAt(0) as LinearLayout
            val mTabView: LinearLayout = mTabStrip.getChildAt(tab!!.position) as LinearLayout
            val textView: TextView = mTabView.getChildAt(1) as TextView
            textView.scaleX = 1f
            textView.scaleY = 1f
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val mTabStrip: LinearLayout = findViewById<TabLayout>(R.id.tabs).getChildAt(0) as LinearLayout
            val mTabView: LinearLayout = mTabStrip.getChildAt(tab!!.position) as LinearLayout
            val textView: TextView = mTabView.getChildAt(1) as TextView
            textView.scaleX = 1.1f
            textView.scaleY = 1.1f
        }
    }

    /**
     * Hides the fragment container. onKeyDown calls this so that Back closes the container before
     * leaving the screen.
     */
    fun hideFragmentContainer() {
        setStatusBarLightMode(true)
        findViewById<FrameLayout>(
            R.id.wordsBookActivityFragmentContent).visibility =
            View.GONE
    }

    override fun onDirectorySelected(data: WordsDirectoryData) {
    }

    /**
     * 取消收藏词书
     */
    override fun cancelCollect(bookId: String, data: WordsDirectoryData) {
        // The book id comes from the caller, not from data, and a null wordId throws. The result
        // arrives through the collected observer, which posts CollectEvent.
        if (!NetworkUtils.NetworkStatus.isConnected()) {
            ToastUtils.show(getString(R.string.errorNetWork))
            return
        }
        viewModel.changeWordCollect(bookId, data.wordId!!, false)
    }

    /**
     * 取消收藏词课
     */
    override fun cancelCollect(data: WordsDirectoryData) {
        // Uses the book id carried in data; both bookId and wordId must be non-null.
        if (NetworkUtils.NetworkStatus.isConnected()) {
            viewModel.changeWordCollect(data.bookId!!, data.wordId!!, false)
        } else {
            ToastUtils.show(getString(R.string.errorNetWork))
        }
    }

    /**
     * Only the return image uses this listener, and it behaves like Back.
     */
    private val returnClickListener: View.OnClickListener = object : View.OnClickListener {

        @Instrumented
        override fun onClick(v: View) {
            VdsAgent.onClick(this, v)
            when (v.id) {
                R.id.wordsBookActivityReturnImage -> onBackPressed()
                else -> {

                }
            }
        }
    }

    /**
     * Back with the fragment container visible only hides the container and consumes the key. When
     * the container is gone, onBackPressed runs here, and the key is then still passed to
     * super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        when {
            keyCode == KeyEvent.KEYCODE_BACK -> when (findViewById<FrameLayout>(
                R.id.wordsBookActivityFragmentContent).visibility) {
                View.VISIBLE -> {
                    hideFragmentContainer()
                    return true
                }
                else -> {
                }
            }
        }

        when {
            keyCode == KeyEvent.KEYCODE_BACK -> when (findViewById<FrameLayout>(
                R.id.wordsBookActivityFragmentContent).visibility) {
                View.GONE -> onBackPressed()
                else -> {

                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * type should be "learned", "collect" or "wrong"; any other value opens the first page.
         */
        fun launch(context: Context, bookId: String, type: String) {
            val intent = Intent()
            intent.setClass(context, WordsBookActivity::class.java)
            intent.putExtra("book_id", bookId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
