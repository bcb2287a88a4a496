/*
 * Lists newly studied words so the learner can mark the ones already known before study begins.
 * bindAnswerData parses a JSON array of word ids and asks studyFlowViewModel to load their
 * details. The observer set up in initView stores the loaded list and feeds it to the adapter.
 * Tapping a row toggles that word in selectedWordList, and the start button sends every loaded id
 * plus the selected ids to topicDataProvider.finishNewStudyFilter. The base class's question,
 * option and answer views go unused, because the whole screen comes from createContainerView.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.bean.QuestionData
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.item_new_study_filter.view.*
import kotlinx.android.synthetic.main.layout_new_study_filter.*

/**
 * 刷单词新学内容
 */
class NewStudyFilterFragment : BaseOptionsFragment() {
    private var newStudyFilterAdapter: NewStudyFilterAdapter? = null

    override val topicType: TopicType get() {
        return TopicType.SEE_WORD_IS_OK_FILTER
    }

    override fun isShowHint(): Boolean {
        return false
    }

    private var allWordList: List<WordModel> = arrayListOf()
    // Holds the marked words. contains and remove match entries by WordModel equality, and the
    // list keeps the order in which rows were tapped.
    val selectedWordList = mutableListOf<WordModel>()

    override fun createContainerView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.layout_new_study_filter, container, false)
    }

    override val adapterItemViewId: Int get() {
        return 0
    }

    override fun createQuestionView(): View? {
        return null
    }

    override fun createAnswerView(): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        newStudyFilterAdapter = NewStudyFilterAdapter()
        recyclerView.adapter = newStudyFilterAdapter
        textViewStartStudy.setOnClickListener {
            // The button is disabled before reporting so that a second tap cannot send the result
            // again; nothing here re-enables it.
            textViewStartStudy.isClickable = false
            // Words with a null id are sent as 0L, so both lists keep one entry per word.
            topicDataProvider?.finishNewStudyFilter(allWordList.map {
                it.wordId ?: 0L
            }.toMutableList(), selectedWordList.map {
                it.wordId ?: 0L
            }.toMutableList())
        }
        // The fragment is registered as the lifecycle owner. Null emissions are ignored, and each
        // non-null list replaces allWordList.
        studyFlowViewModel.wordDetailListData.observe(this, Observer<List<WordModel>> {
            if (it != null) {
                allWordList = it
                newStudyFilterAdapter?.addItemDataList(it)
                newStudyFilterAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun bindQuestionData(question: QuestionData?) {

    }

    override fun bindOptionData(option: QuestionOption?) {

    }

    override fun bindViewData(wordModel: WordModel) {
    }

    override fun bindAnswerData(answer: String?) {
        answer?.let {
            // For example, "[12,34]" becomes [12, 34]; malformed JSON makes Gson throw.
            val list = Gson().fromJson<List<Long>>(it, object : TypeToken<List<Long>>() {}.type)
            studyFlowViewModel.getWordDetailByWordIds(list)
        }
    }

    fun wordHasGrasp(wordModel: WordModel): Boolean {
        return selectedWordList.contains(wordModel)
    }


    inner class NewStudyFilterAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return NewStudyFilterHolder(viewGroup, R.layout.item_new_study_filter)
        }
    }

    inner class NewStudyFilterHolder(view: ViewGroup?, resId: Int) :
        RecyclerViewHolder<WordModel>(view, resId) {

        override fun onBind(data: WordModel?) {
            data?.let {
                val wordModel: WordModel = it
                itemView.textViewWord.text = wordModel.word
                // Holders are reused, so the selected look is reset from selectedWordList on every
                // bind rather than carried over from the previous word.
                changeSelectedStatus(wordHasGrasp(wordModel))
                // The listener is replaced on each bind so that it toggles the word now shown in
                // this row.
                itemView.setOnClickListener {
                    if (wordHasGrasp(wordModel)) {
                        selectedWordList.remove(wordModel)
                        changeSelectedStatus(false)
                    } else {
                        selectedWordList.add(wordModel)
                        changeSelectedStatus(true)
                    }
                }
            }
        }

        fun changeSelectedStatus(hasSelected: Boolean) {
            itemView.textViewWord.isSelected = hasSelected
            itemView.imageViewSelect.isSelected = hasSelected
            itemView.textViewGrasp.visibility = if (hasSelected) View.VISIBLE else View.GONE
        }

    }
}
