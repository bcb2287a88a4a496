/*
 * Shows a checklist of words for either the favorites list or one error-word category, chosen by
 * two intent extras, and lets the user remove the checked ones. onCreate builds the view model,
 * then registers the observers and then starts loading, so load results reach the adapter. Each
 * tick rebuilds selectWords from the adapter. The action button sends those words to the view
 * model, and a true result from it posts a RefreshWordListEvent and closes the screen.
 */
package com.lanvavia.nnyc.module.wordlist

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.CustomWordErrorListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.TotalPageData
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.helper.formatHtml
import com.lanvavia.nnyc.page.PageObserver
import com.lanvavia.nnyc.page.PagingInfo

import kotlinx.android.synthetic.main.activity_edit_word_list.*

import org.greenrobot.eventbus.EventBus

class EditWordListActivity : BaseActivity() {

    private lateinit var wordViewModel: CustomWordListViewModel
    private var pageType: String? = null
    private var wordType: String? = null
    /**
     * Rebuilt from scratch on every adapter state change, so it mirrors the checked items; both
     * removal paths and their success toasts read it.
     */
    private val selectWords = mutableListOf<CustomWordListData>()
    private val wordAdapter by lazy { WordListAdapter(true, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_word_list)
        // The factory ignores modelClass and returns a new CustomWordListViewModel; the unchecked
        // cast holds because get asks for that same class.
        wordViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CustomWordListViewModel() as T
            }
        }).get(CustomWordListViewModel::class.java)
        pageType = intent.getStringExtra(PAGE_TYPE)
        wordType = intent.getStringExtra(WORD_TYPE)
        // Observers are registered before initData starts loading, so they are attached when the
        // first results are published.
        observer()
        initView()
        initData()
    }

    private fun initView() {

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = wordAdapter

        wordAdapter.setStateChangeListener(object : WordListAdapter.StateChangeListener {
            override fun stateChange() {
                // Clearing first and rescanning every item keeps duplicates out and drops
                // unchecked words; three checked items give a count of 3.
                selectWords.clear()
                wordAdapter.itemDataList.forEach {
                    val data = it as CustomWordListData
                    if (data.isChecked) {
                        selectWords.add(data)
                    }
                }
                renderChooseCount(selectWords.size)
            }
        })

        // Only a pageType equal to the favorites tab title selects favorites mode; any other
        // value, null included, is treated as an error-word list titled by wordType.
        if (pageType == WordListTab.FAVORITE.title) {
            actionBarView.setTitle("收藏夹")
            textDeleteHint.text = "请选择想取消收藏的单词"
            textDelete.text = "取消收藏"
            textDelete.setOnClickListener { cancelFavorite() }
        } else {
            actionBarView.setTitle(wordType)
            textDeleteHint.text = "请选择想删除的$wordType"
            textDelete.text = "清除"
            textDelete.setOnClickListener { deleteWord() }
        }

        renderChooseCount(0)

    }

    private fun initData() {
        if (pageType == WordListTab.FAVORITE.title) {
            // Favorites come in pages starting at 0, while error words arrive in one response
            // split into three sublists.
            wordViewModel.loadWordList(0)
        } else {
            wordViewModel.loadErrorWordList()
        }
    }

    private fun observer() {

        wordViewModel.pageListLiveData.observePage(this, object : PageObserver<TotalPageData<CustomWordListData>> {
            override fun onDataChanged(data: TotalPageData<CustomWordListData>, info: PagingInfo) {
                // The first page replaces the list, and later pages are appended to it.
                if (info.isFirstPage()) {
                    wordAdapter.clear()
                }
                wordAdapter.addItemDataList(data.dataList)
                wordAdapter.notifyDataSetChanged()
            }
        }, smartLayout)

        wordViewModel.errorWordData.observe(this, Observer<CustomWordErrorListData> {
            wordAdapter.clear()
            // Picks the sublist whose typeName matches wordType; an unmatched or null wordType
            // leaves the list empty.
            when (wordType) {
                ErrorWordType.FAMILIAR.typeName -> wordAdapter.addItemDataList(it?.familiarList)
                ErrorWordType.RECENTLY.typeName -> wordAdapter.addItemDataList(it?.latestList)
                ErrorWordType.WAIT_REVIEW.typeName -> wordAdapter.addItemDataList(it?.waitList)
            }
            wordAdapter.notifyDataSetChanged()
        })

        wordViewModel.cancelWord.observe(this, Observer<Boolean> {
            // Null and false are ignored, so only a true value shows the toast and closes the
            // screen.
            if (it == true) {
                Toast.makeText(this, "${selectWords.size}个单词已移出收藏夹", Toast.LENGTH_SHORT).show()
                deleteResult(WordListTab.FAVORITE)
            }
        })

        wordViewModel.deleteWord.observe(this, Observer<Boolean> {
            if (it == true) {
                Toast.makeText(this, "${selectWords.size}个单词已移出错词本，下次不要再错了哦~", Toast.LENGTH_SHORT).show()
                deleteResult(WordListTab.ERROR_WORDS)
            }
        })

    }

    private fun deleteResult(type: WordListTab) {
        // Tells the list screen for the given tab to reload, then finishes this screen.
        EventBus.getDefault().post(RefreshWordListEvent(type))
        finish()
    }

    private fun cancelFavorite() {
        if (selectWords.isEmpty()) Toast.makeText(this, "请选择要取消收藏的单词", Toast.LENGTH_SHORT).show()
        else wordViewModel.cancelFavorite(selectWords)
    }

    private fun deleteWord() {
        if (selectWords.isEmpty()) Toast.makeText(this, "请选择要删除的单词", Toast.LENGTH_SHORT).show()
        else wordViewModel.deleteErrorWord(selectWords.map { it.wordId }.toString())
    }

    private fun renderChooseCount(size: Int) {
        // The count is wrapped in an orange HTML font tag, so size 2 shows the label followed by a
        // highlighted 2.
        textSelect.text = formatHtml("已选：<font color='#fba217'>$size</font>")
    }

    companion object {
        const val PAGE_TYPE = "page_type"
        const val WORD_TYPE = "word_type"
        /**
         * Does nothing when context is null, and both extras may be null.
         */
        fun start(context: Context?, pageType: String?, wordType: String?) {
            context?.apply {
                val intent = Intent(this, EditWordListActivity::class.java)
                intent.putExtra(PAGE_TYPE, pageType)
                intent.putExtra(WORD_TYPE, wordType)
                startActivity(intent)
            }
        }
    }

}
