/*
 * Shows one kind of word list in a RecyclerView, where each subclass picks the kind through
 * getType, and lets the user reorder the list alphabetically from a popup. onViewCreated registers
 * with EventBus, attaches observers to the shared view model, sets up views and the adapter, then
 * requests the first load. Pages from the view model are appended both to the adapter and to a
 * copy kept in arrival order, which sorting reads from. The word count label comes from the page
 * total, the summed learn counts or the error list sizes, depending on which data arrives.
 */
package com.lanvavia.nnyc.module.wordlist.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.adapter.holder.empty.PageViewHelper
import com.lanvavia.nnyc.data.remote.result.data.CustomWordErrorListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordLearnListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.TotalPageData
import com.lanvavia.nnyc.helper.formatHtml
import com.lanvavia.nnyc.module.wordlist.CustomWordListViewModel
import com.lanvavia.nnyc.module.wordlist.SortPopupWindow
import com.lanvavia.nnyc.module.wordlist.SortType
import com.lanvavia.nnyc.module.wordlist.WordListAdapter
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.page.PageObserver
import com.lanvavia.nnyc.page.PagingInfo

import kotlinx.android.synthetic.main.fragment_base_word_list.view.*

import org.greenrobot.eventbus.EventBus

@Suppress("UNCHECKED_CAST")
abstract class BaseWordListFragment : Fragment() {

    /**
     * The factory always builds a new CustomWordListViewModel, but ViewModelProviders returns the
     * same instance from this fragment's store on each lookup, so every observer and load shares
     * one model.
     */
    val wordViewModel by lazy { ViewModelProviders.of(this, object : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CustomWordListViewModel() as T
        }
    }).get(CustomWordListViewModel::class.java) }

    private val wordAdapter by lazy { WordListAdapter() }
    var pageViewHelper : PageViewHelper? = null
    /**
     * Index into SortType.values(), handed to the popup so it can mark the current choice, and
     * read back by sortData.
     */
    var currSortPosition: Int = 0
    //储存原始排序的数据个体
    private val defaultDataList = mutableListOf<CustomWordListData>()

    abstract fun getType() : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_word_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this)

        // Observers attach before loadData so the first result has somewhere to go; initView still
        // runs before any delivery can touch views or pageViewHelper.
        observer()

        initView()

        initAdapter()

        loadData()
    }

    private fun initView() {
        renderWordCount(0)
        pageViewHelper = PageViewHelper(view!!.container)

        view!!.textSort.setOnClickListener {
            SortPopupWindow.showAsDropDown(
                context,
                view!!.textSort,
                currSortPosition,
                ScreenHelper.dip2px(-38f),
                ScreenHelper.dip2px(7f)
            ) {
                currSortPosition = it
                // The popup callback gives the chosen position; the label shows that SortType's
                // title, and the same position drives sortData.
                view!!.textSort.text = SortType.values()[it].title
                sortData(it)
            }
        }

        view!!.smartLayout.setOnLoadMoreListener { loadData(true) }
    }

    //数据排序
    open fun sortData(index: Int) {
        // With nothing loaded the adapter is left alone. Index 1 sorts A to Z and 2 sorts Z to A
        // by lowercased word; any other index restores load order. Null words sort first ascending
        // and last descending, e.g. [b, A, null] ascending gives [null, A, b].
        if (defaultDataList.isNotEmpty()) {
            val sortList = when (index) {
                1 -> {
                    defaultDataList.sortedBy { it.word?.toLowerCase() }
                }

                2 -> {
                    defaultDataList.sortedByDescending { it.word?.toLowerCase() }
                }

                else -> {
                    defaultDataList
                }
            }

            with(wordAdapter) {
                clear()
                addItemDataList(sortList)
                notifyDataSetChanged()
            }
        }
    }

    //初始化适配器
    open fun initAdapter() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter = wordAdapter
    }

    //加载接口数据
    open fun loadData(loadNextPage: Boolean = false) {
        // The tab key picks the request: learned passes 1, unlearned 2, favorites page 0. Only the
        // favorites branch forwards loadNextPage, and an unmatched key requests nothing.
        when (getType()) {
            WordListTab.HAS_LEARNED_WORD.key -> wordViewModel.loadLearWordList(1)

            WordListTab.UN_LEARNED_WORD.key -> wordViewModel.loadLearWordList(2)
            //已收藏单词
            WordListTab.FAVORITE.key -> {
                wordViewModel.loadWordList(0, loadNextPage)
            }
            //易错词
            WordListTab.ERROR_WORDS.key -> {
                wordViewModel.loadErrorWordList()
            }
        }
    }

    //use wordViewModel and set data
    open fun observer() {
        wordViewModel.pageListLiveData.observePage(viewLifecycleOwner, object :
            PageObserver<TotalPageData<CustomWordListData>> {

            override fun onDataChanged(data: TotalPageData<CustomWordListData>, info: PagingInfo) {
                // A first page replaces everything, clearing both lists. If it is empty, the empty
                // view shows and editRoot hides. Later pages only append through bindData.
                if (info.isFirstPage()) {
                    defaultDataList.clear()
                    wordAdapter.clear()

                    if (data.dataList.isEmpty()) {
                        pageViewHelper?.showEmptyView(EmptyViewData())
                        view!!.editRoot.visibility = View.GONE
                    } else {
                        pageViewHelper?.hideEmptyView()
                        view!!.editRoot.visibility = View.VISIBLE
                    }
                }

                bindData(data.dataList, data.total)
            }
        }, view!!.smartLayout)

        wordViewModel.learnWordData.observe(viewLifecycleOwner, Observer { list ->
            list?.let {
                // Sums wordsNum across items, counting null as 0; e.g. counts 3, null, 5 give 8.
                var total = 0
                for (item in it) {
                    total += item.wordsNum ?: 0
                }

                renderWordCount(total)

                learnWordDataObserve(list)
            }
        })

        //易错词数据变化
        wordViewModel.errorWordData.observe(viewLifecycleOwner, Observer { data ->
            val familiarList = data?.familiarList?.size ?: 0
            val latestList = data?.latestList?.size ?: 0
            val waitList = data?.waitList?.size ?: 0

            // Null data or a null list counts as 0; e.g. sizes 2, null, 4 show 6.
            renderWordCount(familiarList + latestList + waitList)

            errorWordDataObserve(data)
        })
    }

    //看过的单词数据变化
    open fun learnWordDataObserve(data: List<CustomWordLearnListData>) {

    }

    //易错词数据变化
    open fun errorWordDataObserve(data: CustomWordErrorListData?) {

    }

    //数据渲染
    protected fun bindData(list: List<CustomWordListData>, totalSize : Int) {
        // Both the adapter and defaultDataList grow together, so a later sort covers every loaded
        // page. The label uses the server total rather than the number of loaded items.
        wordAdapter.addItemDataList(list)
        defaultDataList.addAll(list)

        renderWordCount(totalSize)

        wordAdapter.notifyDataSetChanged()
    }

    //渲染单词数量
    private fun renderWordCount(count : Int) {
        // The count is embedded inside an HTML font tag and turned into styled text by formatHtml.
        view!!.textWordCount.text = formatHtml("单词数：<font color='#fba217'>$count</font>")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }
}
