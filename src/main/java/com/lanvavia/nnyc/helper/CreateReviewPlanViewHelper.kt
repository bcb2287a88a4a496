/*
 * Keeps a screen's selected-word list, its count label, its RecyclerView and a hint view in step.
 * covertRemoteDataToLocalData turns server unit lists into UnitItemData. handleWordSelected sends
 * each tap to selectWord or to deleteSelectedWord. Both of these match words by wordId through
 * hasWordSelected, change the caller's list in place, refresh the count text, notify the adapter
 * and toggle the hint at the size threshold. The remaining methods show or hide the selected panel
 * and give the count text and the expand icon the same click action.
 */
package com.lanvavia.nnyc.helper

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SelectedWordListAdapter
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData
import com.lanvavia.nnyc.data.remote.WordListWithUnitInfo
import com.lanvavia.nnyc.module.review.CreateReviewPlanActivity

object CreateReviewPlanViewHelper {

    /**
     * The hint appears once the selection reaches this size and disappears once it drops below it;
     * for example, the 150th word shows it and removing one word to reach 149 hides it.
     */
    private const val SIZE_NEED_HINT = 150

    fun covertRemoteDataToLocalData(dataList: List<WordListWithUnitInfo?>?): List<CreateReviewPlanActivity.UnitItemData> {
        val localDataList = arrayListOf<CreateReviewPlanActivity.UnitItemData>()
        // A null list gives an empty result; null entries are skipped, and the remaining entries
        // keep their order.
        dataList?.forEach { item ->
            item?.let {
                localDataList.add(CreateReviewPlanActivity.UnitItemData(
                        it.unitId
                        , it.unitName
                        , it.wordsNum
                        , it.list
                ))
            }
        }
        return localDataList
    }

    fun handleSelectedWordLayout(selectedWordListIsEmpty: Boolean
                                 , selectedRecyclerView: RecyclerView
                                 , textSelectedWordNumber: TextView
                                 , selectedWordCount: Int) {
        handleSelectedWordRecyclerViewVisible(selectedWordListIsEmpty, selectedRecyclerView)
        handleSelectedNumber(textSelectedWordNumber, selectedWordCount)
    }

    private fun handleSelectedWordRecyclerViewVisible(selectedWordListIsEmpty: Boolean
                                                      , selectedRecyclerView: RecyclerView) {
        // An empty selection hides the list entirely rather than showing an empty panel.
        selectedRecyclerView.visibility = if (selectedWordListIsEmpty) View.GONE else View.VISIBLE
    }

    private fun handleSelectedNumber(textSelectedWordNumber: TextView, selectedWordCount: Int) {
        // The count is inserted into the customSelectNumber format string.
        textSelectedWordNumber.text = appContext.getString(R.string.customSelectNumber, selectedWordCount)
    }

    fun bindClickSelectedNumberSwitchAction(imageViewSelectedExpand: ImageView
                                            , textSelectedWordNumber: TextView
                                            , clickListener: ()->Unit) {
        textSelectedWordNumber.setOnClickListener {
            clickListener.invoke()
        }
        imageViewSelectedExpand.setOnClickListener {
            clickListener.invoke()
        }

    }

    fun showOrHideSelectedRecyclerView(selectedRecyclerView: RecyclerView
                                       , imageViewSelectedExpand: ImageView, selectedWordCount: Int) {
        // A visible list is always hidden when tapped, but a hidden list opens only when the count
        // is above zero; the icon's selected state follows the visibility.
        selectedRecyclerView.apply {
            if (visibility == View.VISIBLE) {
                imageViewSelectedExpand.isSelected = false
                visibility = View.GONE
            } else if (selectedWordCount > 0){
                imageViewSelectedExpand.isSelected = true
                visibility = View.VISIBLE
            }
        }
    }

    fun handleWordSelected(isForSelect: Boolean
                           , wordModel: CreateReviewPlanWordData?
                           , selectedWordList: java.util.ArrayList<CreateReviewPlanWordData?>
                           , textSelectedWordNumber: TextView
                           , selectedWordListAdapter: SelectedWordListAdapter?
                           , textViewHint: TextView? = null
                           ) {
        if(isForSelect)
            selectWord(wordModel, selectedWordList, textSelectedWordNumber, selectedWordListAdapter,textViewHint)
        else
            deleteSelectedWord(wordModel, selectedWordList, textSelectedWordNumber, selectedWordListAdapter,textViewHint)

    }

    private fun deleteSelectedWord(wordModel: CreateReviewPlanWordData?
                                   , selectedWordList: java.util.ArrayList<CreateReviewPlanWordData?>
                                   , textSelectedWordNumber: TextView
                                   , selectedWordListAdapter: SelectedWordListAdapter?
                                   , textViewHint: TextView? = null
                                   ) {
        // Matching is by wordId, so an entry with the same id is removed even if it is a different
        // object; a word that is not in the list changes nothing and refreshes nothing.
        if(hasWordSelected(selectedWordList,wordModel)) {
            val selectedItem = selectedWordList.firstOrNull { item ->
                item?.wordId == wordModel?.wordId
            }
            selectedWordList.remove(selectedItem)
            handleSelectedNumber(textSelectedWordNumber, selectedWordList.size)
            selectedWordListAdapter?.notifyDataSetChanged()
            // If textViewHint is null, the hint step is skipped.
            if(selectedWordList.size < SIZE_NEED_HINT){
                textViewHint?.visibility = View.GONE
            }
        }
    }

    private fun selectWord(wordModel: CreateReviewPlanWordData?
                           , selectedWordList: java.util.ArrayList<CreateReviewPlanWordData?>
                           , textSelectedWordNumber: TextView
                           , selectedWordListAdapter: SelectedWordListAdapter?
                           , textViewHint: TextView? = null) {
        // A word whose wordId is already in the list is ignored, and the views are left unchanged.
        if(!hasWordSelected(selectedWordList,wordModel)){
            selectedWordList.add(wordModel)
            handleSelectedNumber(textSelectedWordNumber, selectedWordList.size)
            selectedWordListAdapter?.notifyDataSetChanged()

            // For example, adding a word to a list of 149 brings the size to 150 and shows the
            // hint.
            if(selectedWordList.size >= SIZE_NEED_HINT){
                textViewHint?.visibility = View.VISIBLE
            }
        }
    }

    fun hasWordSelected(selectedWordList: List<CreateReviewPlanWordData?>?, wordModel: CreateReviewPlanWordData?)
            : Boolean {
        // Linear scan that returns on the first id match; a null list gives false, and a null
        // wordModel matches any null entry or any entry whose wordId is null.
        selectedWordList?.forEach {item->
            if(item?.wordId == wordModel?.wordId)
                return true

        }
        return false
    }

}
