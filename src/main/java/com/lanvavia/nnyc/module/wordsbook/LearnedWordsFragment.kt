/*
 * Shows the words the user has already learned, book by book, inside a state view that switches
 * between loading, failed, empty and success. Each start asks WordsBookViewModel for the learning
 * books and the learned words, provided the network is connected. The learningBooks data builds a
 * dropdown popup for picking a book, and the wordsDirectory data fills the RecyclerView. Picking a
 * book updates the header, marks the choice in the popup and reloads that book's learned words,
 * which come back through wordsDirectory. onCreate must set the view model before onCreateView
 * registers the observers, and the popup exists only after learningBooks has emitted.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.PopWindowAdapter
import com.lanvavia.nnyc.adapter.WordsBookRecyclerAdapter
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.NnycStateView
import com.yanzhenjie.album.mvp.BaseFragment
import com.renrilin.util.NetworkUtils

class LearnedWordsFragment : BaseFragment() {
    
    companion object {
        private var factory: () -> LearnedWordsFragment = { LearnedWordsFragment() }
    }
    
    /**
     * Assigned in onCreate and scoped to this fragment by ViewModelProviders, so observeViewModel,
     * the listeners and onStart all talk to the same instance.
     */
    private lateinit var wordsBookViewModel: WordsBookViewModel
    
    // 全局参数
    private var rootView: View? = null
    /**
     * Stays null for a fresh view until the first non-null wordsDirectory emission; the observer
     * uses that null to decide whether to create or update.
     */
    private var adapter: WordsBookRecyclerAdapter? = null
    /**
     * Null until learningBooks emits a non-null list; initDropDown replaces it with a new window
     * on every such emission.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Last non-null learningBooks list; a position in the popup's ListView indexes straight into
     * it, because initDropDown gives the popup adapter this same list.
     */
    private var learningDataList: List<UserInfoConfigData.LearningData>? = null
    /**
     * Starts as the first book, is overridden by the activity's learnedBookId when that book is in
     * the list, and is changed by picks in the popup.
     */
    private var selectedBookId: String? = null
    
    // Listener
    private val changeBookClickListener = View.OnClickListener() {
        // The popup is anchored on the success layout with the negated height as offset, e.g. -600
        // for a 600-pixel layout. Before learningBooks emits, popupWindow is still null and is
        // passed as null.
        val successFragment =
            rootView?.findViewById<ConstraintLayout>(R.id.wordBookSuccessFragment) as View
        DialogFactory.showPopupWindow(successFragment, popupWindow, -successFragment.height)
    }
    
    /**
     * 列表项间距
     */
    private val wordsBookItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Adapter position 0 gets a 4-pixel top gap so the first card clears the header; every
            // item gets a 10-pixel bottom gap and 16 pixels at each side.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 4
                outRect.bottom = 10
            } else {
                outRect.bottom = 10
            }
            outRect.left = 16
            outRect.right = 16
            
        }
        
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }
        
    }
    
    /**
     * The popup is dismissed first so the list closes even when the pick changes nothing.
     * learningDataList is non-null here, because this listener is attached only after that list is
     * stored.
     */
    private val bookItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        // 先判断 popupWindow 是否显示,再处理其他内容
        if (popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
        
        val learningList = learningDataList!!
        
        if (learningList.isNotEmpty()) {
            this.view!!.findViewById<TextView>(R.id.wordsBookPageBookNameText).text =
                String.format(
                    getString(R.string.learnedWordPageBookName),
                    learningList[position].bookName, learningList[position].learningWordsLearned
                )
            // The header shows the picked book's name and learned count. The same id is passed to
            // the popup adapter so its marking follows the pick, and the id selects which book's
            // learned words the view model loads.
            selectedBookId = learningList[position].bookid!!
            val adapter = parent.adapter as PopWindowAdapter
            adapter.setSelectedBookId(selectedBookId.toString())
            wordsBookViewModel.loadWordsByBook(
                learningList[position].bookid!!,
                getString(R.string.wordEntityStatusWordsLearned)
            )
        }
    }
    
    /**
     * 网络错误时，点击失败页面刷新
     */
    private val stateViewListener = object : NnycStateView.OnFailedClickListener {
        // Retries the same steps as onStart: it shows loading first, falls back to failed if there
        // is still no network, and otherwise reloads both the books and the learned words.
        override fun onFailedClick() {
            val stateView = rootView as NnycStateView
            stateView.setState(NnycStateView.State.LOADING)
            if (!NetworkUtils.isNetworkConnected()) {
                val stateView = rootView as NnycStateView
                stateView.setState(NnycStateView.State.FAILED)
            } else {
                wordsBookViewModel.loadLearnedWords()
                wordsBookViewModel.loadWordsByStatus(getString(R.string.wordEntityStatusWordsLearned))
            }
            
        }
        
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wordsBookViewModel = ViewModelProviders.of(this).get(WordsBookViewModel::class.java)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent. The layout's root must be an NnycStateView, because every
        // state change casts rootView to that type.
        rootView = inflater.inflate(R.layout.fragment_wordsbook_stateview, null, false)
        // A new view has a new list, which needs an adapter of its own.
        adapter = null
        // The inflater is passed along so initDropDown can inflate the popup content later, when
        // learningBooks emits.
        observeViewModel(inflater)
        return rootView
    }
    
    /**
     * Runs on every start, so returning to the fragment reloads the data. LOADING is set before
     * the network check, so the user sees either FAILED or the loading state until an observer
     * sets EMPTY or SUCCESS.
     */
    override fun onStart() {
        super.onStart()
        val stateView = rootView as NnycStateView
        stateView.setState(NnycStateView.State.LOADING)
        if (!NetworkUtils.isNetworkConnected()) {
            val stateView = rootView as NnycStateView
            stateView.setState(NnycStateView.State.FAILED)
        } else {
            wordsBookViewModel.loadLearnedWords()
            wordsBookViewModel.loadWordsByStatus(getString(R.string.wordEntityStatusWordsLearned))
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets up the list and the two change-book triggers once per view. The popup they open is
        // built later, in initDropDown.
        rootView?.let {
            val stateView = it as NnycStateView
            stateView.setFailedViewOnClickListener(stateViewListener)
            stateView.setState(NnycStateView.State.LOADING)
            
            val recyclerView = it.findViewById<RecyclerView>(
                R.id.wordsBookRecyclerView
            )
            
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addItemDecoration(wordsBookItemDecoration)
            // 点击切换单词本的文字或图标显示单词本下拉列表
            
            it.findViewById<TextView>(R.id.wordsBookPageChangeBookText).setOnClickListener(
                changeBookClickListener
            )
            
            it.findViewById<ImageView>(R.id.wordsBookPageChangeBookImage).setOnClickListener(
                changeBookClickListener
            )
        }
    }
    
    /**
     * 订阅 [WordsBookViewModel] 数据更新
     */
    private fun observeViewModel(inflater: LayoutInflater) {
        // A null list switches to EMPTY and shows the empty text. A non-null list, even an empty
        // one, fills the list and switches to SUCCESS.
        wordsBookViewModel.wordsDirectory.observe(this, object : Observer<List<List<WordsDirectoryData>>?> {
            override fun onChanged(wordsDirectoryDataList: List<List<WordsDirectoryData>>?) {
                if (wordsDirectoryDataList == null) {
                    val stateView = rootView as NnycStateView
                    stateView.setState(NnycStateView.State.EMPTY)
                    rootView?.let {
                        it.findViewById<TextView>(R.id.emptyTextView)?.text = getString(R.string.emptyText)
                    }
                }
                // RecyclerView 列表显示
                if (wordsDirectoryDataList != null) {
                    // The adapter is created once per view; later emissions update the adapter
                    // already attached to the RecyclerView.
                    if (adapter == null) {
                        // First emission for this view: the adapter is created with context!!, so
                        // it needs the fragment to be attached. On later emissions the else branch
                        // reads the adapter back from the RecyclerView and calls updateData.
                        adapter = WordsBookRecyclerAdapter(context!!)
                        adapter!!.setData(wordsDirectoryDataList)
                        if (adapter != null) {
                            rootView?.let {
                                it
                                    .findViewById<ConstraintLayout>(R.id.wordBookSuccessFragment)
                                    ?.findViewById<RecyclerView>(R.id.wordsBookRecyclerView)
                                    ?.adapter = adapter
                            }
                        }
                        rootView?.let {
                            it
                                .findViewById<ConstraintLayout>(R.id.wordBookSuccessFragment)
                                ?.findViewById<RecyclerView>(R.id.wordsBookRecyclerView)
                                ?.addItemDecoration(wordsBookItemDecoration)
                        }
                    } else {
                        (rootView
                            ?.findViewById<ConstraintLayout>(R.id.wordBookSuccessFragment)
                            ?.findViewById<RecyclerView>(R.id.wordsBookRecyclerView)
                            ?.adapter as WordsBookRecyclerAdapter)
                            .updateData(wordsDirectoryDataList)
                    }
                    // Set after the data is in the adapter, so the success layout appears already
                    // filled.
                    val stateView = rootView as NnycStateView
                    stateView.setState(NnycStateView.State.SUCCESS)
                }
            }
        })
        
        // Null emissions are ignored and leave the old list and popup in place. Each non-null list
        // rebuilds the whole dropdown, which also reloads words for the selected book.
        wordsBookViewModel.learningBooks.observe(this, object : Observer<List<UserInfoConfigData.LearningData>> {
            override fun onChanged(learningList: List<UserInfoConfigData.LearningData>?) {
                if (learningList != null) {
                    learningDataList = learningList
                    // 初始化 RecyclerView 顶部单词本详情
                    initDropDown(inflater)
                }
            }
        })
    }
    
    /**
     * 创建并初始化下拉列表
     */
    private fun initDropDown(inflater: LayoutInflater) {
        // Example: with books A, B and C and learnedBookId B, the header first shows A. The index
        // list then becomes [1], so the header shows B, selectedBookId becomes B and B's learned
        // words are loaded. If no book matches, A stays selected.
        val contentView = inflater.inflate(R.layout.item_wordsbook_dropdownlist, null, false)
        val learningListView = contentView.findViewById<ListView>(R.id.wordsBookDropDownListView)
        val learningList: List<UserInfoConfigData.LearningData>? = learningDataList
        // selectedBookId 默认为第一本单词本
        if ((learningList != null) && learningList.isNotEmpty()) {
            this.view!!.findViewById<TextView>(R.id.wordsBookPageBookNameText).text =
                String.format(
                    getString(R.string.learnedWordPageBookName),
                    learningList[0].bookName, learningList[0].learningWordsLearned
                )
            selectedBookId = learningList[0].bookid!!
            val learningIndexList: MutableList<Int> = mutableListOf()
            // 选中用户上次选中的单词本
            for (i in learningList.indices) {
                val wordsBookActivity = activity!! as WordsBookActivity
                if (learningList[i].bookid == wordsBookActivity.learnedBookId()) {
                    learningIndexList.add(i)
                }
            }
            // 存在用户上次选择的单词本
            if (learningIndexList.isNotEmpty()) {
                // Every matching index writes the same header and the same id, so duplicate ids in
                // the list give the same result as a single match.
                for (it in learningIndexList) {
                    this.view!!.findViewById<TextView>(R.id.wordsBookPageBookNameText).text =
                        String.format(
                            getString(R.string.learnedWordPageBookName),
                            learningList[it].bookName, learningList[it].learningWordsLearned
                        )
                    selectedBookId = (activity!! as WordsBookActivity).learnedBookId()
                }
            }
            wordsBookViewModel.loadWordsByBook(selectedBookId.toString(), getString(R.string.wordEntityStatusWordsLearned))
        }
        val popWindowAdapter = PopWindowAdapter(context!!)
        popWindowAdapter.setSelectedBookId(selectedBookId.toString())
        // The cast needs the list emitted by learningBooks to be a MutableList at runtime; a
        // read-only list would throw here.
        popWindowAdapter.setData(learningDataList as MutableList<UserInfoConfigData.LearningData>)
        learningListView?.adapter = popWindowAdapter
        learningListView?.onItemClickListener = bookItemClickListener
        // The window fills the screen and takes focus. Its content view's click listener below
        // closes it when the user taps the area around the list.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        
        popupWindow?.contentView?.setOnClickListener(View.OnClickListener {
            popupWindow?.dismiss()
        })
        
        popupWindow?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.colorHalfBackGround)))
        // Together with the background drawable set above, this lets touches outside the window
        // dismiss it.
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setAnimationStyle(R.style.pop_window_anim_style)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
