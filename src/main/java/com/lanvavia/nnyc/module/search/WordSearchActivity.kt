/*
 * Drives a word search screen: each edit in the search box asks the view model for matching words,
 * and an empty box reloads the saved search history instead. Search results and history both come
 * back through LiveData observers that feed one setData method. setData switches between the empty
 * view and the list, shows the history header only for history, and hands the list to the adapter.
 * Tapping a row records that word in history before routing to its detail page. Observers are
 * registered before the first history request is made.
 */
package com.lanvavia.nnyc.module.search

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.adapter.holder.empty.PageViewHelper
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.ViewHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.NNYCToolBar
import com.lanvavia.nnyc.widget.edittext.WithDeleteEditText

class WordSearchActivity : BaseActivity() {
    companion object {
        /**
         * A null activity is ignored, so callers may pass a possibly missing reference without
         * checking it first.
         */
        fun launcher(context: Activity?) {
            context?.let { context.startActivity(Intent(context, WordSearchActivity::class.java)) }
        }
    }

    private val wordSearchViewModel: WordSearchViewModel by lazy {
        // The factory builds WordSearchViewModel with no arguments. ViewModelProviders keeps the
        // instance for this activity, so the factory runs only when none exists yet.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WordSearchViewModel() as T
            }
        }).get(WordSearchViewModel::class.java)
    }

    /**
     * Nullable because the container view only exists after setContentView in onCreate.
     */
    private var pageViewHelper: PageViewHelper? = null

    private val wordsSearchAdapter by lazy { WordsSearchAdapter() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_word)
        statusBarManager.statusBarTranslucent(window)
        pageViewHelper = PageViewHelper(findViewById<ViewGroup>(R.id.container))

        observer()
        initView()
        initAdapter()
        // The first history load comes last, once observers, views and adapter are in place.
        loadHistoryData()
    }

    private fun initView() {
        // 设置标题加粗
        findViewById<TextView>(R.id.textHistoryTitle).apply {
            paint.isFakeBoldText = true
        }

        val colors = intArrayOf(this.getColorValue(R.color.orange_ffc671), this.getColorValue(R.color.orange_ffa83e))
        // 搜索框氛围背景
        findViewById<NNYCToolBar>(R.id.toolbar).apply {
            // Fills the toolbar with a left-to-right gradient between the two orange colors.
            background = ViewHelper.buildDrawable(
                    0,
                    0,
                    colors,
                    0,
                    GradientDrawable.Orientation.LEFT_RIGHT
            )
        }
        // 搜索框背景
        findViewById<WithDeleteEditText>(R.id.editText).apply {
            // -0x1 is the color int 0xFFFFFFFF, opaque white, and the corner radius is 17dp
            // converted to pixels.
            background = ViewHelper.buildDrawable(0, 0, -0x1, ScreenHelper.dip2px(17f))
        }
        // 请求焦点
        findViewById<WithDeleteEditText>(R.id.editText).requestFocus()

        // 点击回调
        wordsSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as CustomWordListData
            wordSearchViewModel.addSearchHistory(data)
            // When isSynthesis maps to no WordType, the route falls back to SYNTHESIS.
            RouterHelper.goWordDetail(data.wordId, WordType.valueOf(data.isSynthesis)
                    ?: WordType.SYNTHESIS)
        }

        // 搜索框监听
        findViewById<WithDeleteEditText>(R.id.editText).setTextChangedListener(
                object : WithDeleteEditText.TextChangedListener {
                    override fun afterTextChanged(s: Editable) {
                        // Every change runs a new search. Clearing the box swaps the list back to
                        // history, and setData then shows the history header.
                        if (s.toString().isNotEmpty()) {
                            wordSearchViewModel.searchWord(s.toString())
                        } else {
                            loadHistoryData()
                        }
                    }
                }
        )
        // 触摸列表时收起键盘
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, _ ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
            // Returning false leaves the touch unconsumed, so scrolling and item clicks still work
            // while the keyboard closes.
            return@setOnTouchListener false
        }

        // 取消事件
        findViewById<TextView>(R.id.textCancel).setOnClickListener {
            finish()
        }

        // 清空历史记录
        findViewById<ImageView>(R.id.imageDelete).setOnClickListener {
            wordSearchViewModel.deleteAllHistory()
            // Clears the screen at once: null data shows the empty view and hides the history
            // header.
            setData(null)
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@WordSearchActivity)
            setAdapter(wordsSearchAdapter)
        }
    }


    private fun loadHistoryData() {
        wordSearchViewModel.searchHistory()
    }

    private fun observer() {
        wordSearchViewModel.searchWordData.observe(this, Observer { data ->
            setData(data)
        })
        wordSearchViewModel.searchHistoryData.observe(this, Observer { data ->
            data?.let {
                // History entries whose word is null are dropped. A null history list is ignored,
                // so the current content stays.
                setData(it.mapNotNull { m -> m.word })
            }
        })
    }

    private fun setData(data: List<CustomWordListData>?) {
        // Null or empty data shows the empty view and hides the header. Otherwise the header shows
        // only when the box is empty, which means the list holds history. For example, typing "ap"
        // with results hides it, and clearing the box reloads history and shows it again.
        if (data.isNullOrEmpty()) {
            pageViewHelper?.showEmptyView(EmptyViewData())
            findViewById<Group>(R.id.historyGroup).visibility = View.GONE
        } else {
            pageViewHelper?.hideEmptyView()
            if (findViewById<WithDeleteEditText>(R.id.editText).text.toString().isEmpty()) {
                findViewById<Group>(R.id.historyGroup).visibility = View.VISIBLE
            } else {
                findViewById<Group>(R.id.historyGroup).visibility = View.GONE
            }
            // Replaces the adapter's whole list rather than appending to it.
            wordsSearchAdapter.setNewData(data)
        }
    }


    override fun hasStatusBarDark(): Boolean {
        return false
    }

    /**
     * Each row binds one word: the word in bold, a phonetic that StudyHelper picks from the UK and
     * US symbols, and the first paraphrase formatted by WordHelper. A null paraphrase list or an
     * empty one passes null.
     */
    class WordsSearchAdapter : BaseQuickAdapter<CustomWordListData, BaseViewHolder>(R.layout.item_word_search) {

        override fun convert(holder: BaseViewHolder, data: CustomWordListData?) {
            data?.let {
                val textWord = holder.getView<TextView>(R.id.textWord)
                val textSymbol = holder.getView<TextView>(R.id.textSymbol)
                val textParaphrase = holder.getView<TextView>(R.id.textParaphrase)

                textWord.apply {
                    paint.isFakeBoldText = true
                }.text = data.word


                textSymbol.text = StudyHelper.chooseVoice(data.symbolUk, data.symbolUs)
                textParaphrase.text = WordHelper.getParaphraseAndProperty(data.paraphrase?.firstOrNull())

            }

        }
    }
}
