/*
 * Shows the error-word tab as two collapsible groups, familiar words and words waiting for review,
 * using the dataList and groupAdapter of GroupWordFragment. When error-word data arrives,
 * errorWordDataObserve keeps copies of both lists and rebuilds dataList from them, and sortData
 * later rebuilds from the same copies without loading again. renderGroup re-expands groups the
 * user left open, which two flags track. It also offers to delete the whole familiar list through
 * a dialog. A successful delete or a RefreshWordListEvent for this tab reloads the data.
 */
package com.lanvavia.nnyc.module.wordlist.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordErrorListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordLearnListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.module.wordlist.ErrorWordType
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.textview.ShapeTextView

import org.greenrobot.eventbus.Subscribe
import com.lanvavia.nnyc.common.extension.requireView

class ErrorWordFragment :
        GroupWordFragment() {
    override fun getType() = WordListTab.ERROR_WORDS.key
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.bottomRect).visibility =
            View.VISIBLE

        requireView()
            .findViewById<ShapeTextView>(R.id.textReview).setOnClickListener {
                // The wait-review group is marked open before the review starts, so the next
                // rebuild shows it expanded.
                waitReviewExpand = true
                RouterHelper.startReviewWordTask(StudyTaskType.CHECK_REVIEW)
            }

    }

    override fun observer() {
        super.observer()

        wordViewModel.deleteWord.observe(this, Observer<Boolean> {
            if (it == true) {
                loadData()
                // The count is read from defaultFamiliarList, which only changes when
                // errorWordDataObserve next runs, so it still reflects the familiar list as last
                // loaded.
                Toast.makeText(
                    context,
                    "${defaultFamiliarList.size}个单词已移出错词本，下次不要再错了哦~",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * These keep the lists in the order they were received, so the default case of sortData can
     * restore that order after a sort.
     */
    private var defaultFamiliarList: MutableList<CustomWordListData> = ArrayList()
    private var defaultWaitList: MutableList<CustomWordListData> = ArrayList()
    override fun errorWordDataObserve(data: CustomWordErrorListData?) {
        super.errorWordDataObserve(data)
        // dataList is cleared and then filled by one convertData call per group, familiar first
        // and wait review second, which fixes the order of the groups.
        dataList.clear()
        defaultFamiliarList.clear()

        // A null data or a null or empty list skips its group, so no header is shown for a group
        // without words.
        if (!data?.familiarList.isNullOrEmpty()) {
            defaultFamiliarList.addAll(data?.familiarList ?: listOf())
            convertData(
                defaultFamiliarList,
                ErrorWordType.FAMILIAR.typeName
            )
        }

        defaultWaitList.clear()
        if (!data?.waitList.isNullOrEmpty()) {
            defaultWaitList.addAll(data?.waitList ?: listOf())
            convertData(
                defaultWaitList,
                ErrorWordType.WAIT_REVIEW.typeName
            )
        }

        // With both lists empty, the edit and bottom bars are hidden and the adapter shows its
        // empty view instead of groups.
        if (dataList.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.editRoot).visibility =
                View.GONE

            requireView().findViewById<FrameLayout>(R.id.bottomRect).visibility =
                View.GONE

            groupAdapter.setEmptyView(pageViewHelper?.getEmptyView(EmptyViewData()))
        } else {

            requireView().findViewById<ConstraintLayout>(R.id.editRoot).visibility =
                View.VISIBLE

            requireView().findViewById<FrameLayout>(R.id.bottomRect).visibility =
                View.VISIBLE

            groupAdapter.setNewData(dataList)
        }
    }

    override fun learnWordDataObserve(data: List<CustomWordLearnListData>) {

    }

    /**
     * Sorting works on sorted copies and leaves the stored lists untouched. Index 1 sorts
     * ascending, ignoring case, so "apple" comes before "Banana". Index 2 sorts descending, and
     * any other index keeps the received order. Words whose value is null sort first when
     * ascending.
     */
    override fun sortData(index: Int) {
        dataList.clear()
        when (index) {
            1 -> {
                convertData(defaultFamiliarList.sortedBy {
                    it.word?.toLowerCase()
                }, ErrorWordType.FAMILIAR.typeName)

                convertData(defaultWaitList.sortedBy {
                    it.word?.toLowerCase()
                }, ErrorWordType.WAIT_REVIEW.typeName)
            }
            2 -> {
                convertData(defaultFamiliarList.sortedByDescending {
                    it.word?.toLowerCase()
                }, ErrorWordType.FAMILIAR.typeName)
                convertData(defaultWaitList.sortedByDescending {
                    it.word?.toLowerCase()
                }, ErrorWordType.WAIT_REVIEW.typeName)
            }
            else -> {
                convertData(
                    defaultFamiliarList,
                    ErrorWordType.FAMILIAR.typeName
                )
                convertData(
                    defaultWaitList,
                    ErrorWordType.WAIT_REVIEW.typeName
                )
            }
        }
        groupAdapter.setNewData(dataList)
    }

    /**
     * These flags remember each group's open state across rebuilds. The wait-review group starts
     * open and the familiar group starts closed.
     */
    private var familiarExpand = false
    private var waitReviewExpand = true
    override fun renderGroup(
        holder: BaseViewHolder,
        data: WordGroupData
    ) {
        holder.setText(R.id.textTitle, "${data.itemTypeName} (${data.wordCount})")
        holder.itemView.findViewById<ImageView>(R.id.imageRightArrow).isSelected = data.isExpanded

        val textDelete = holder.getView<TextView>(R.id.textDelete)

        if (data.itemTypeName == ErrorWordType.FAMILIAR.typeName) {
            textDelete.visibility = View.VISIBLE
            textDelete.setOnClickListener {
                deleteFamiliarWord()
            }
            // Regrouping through setNewData rebuilds the groups collapsed, so the group is
            // re-expanded if the user left it open, once the layout pass that binds it is over.
            if (familiarExpand && !data.isExpanded) {
                // adapterPosition is read when the posted action runs, not when it is posted.
                holder.itemView.post { groupAdapter.expand(holder.adapterPosition, true) }
            }
        } else if (data.itemTypeName == ErrorWordType.WAIT_REVIEW.typeName) {
            textDelete.visibility = View.GONE
            // The listener is cleared because a recycled holder may still carry the delete action
            // from the familiar group.
            textDelete.setOnClickListener(null)

            if (waitReviewExpand && !data.isExpanded) {
                holder.itemView.post { groupAdapter.expand(holder.adapterPosition, true) }
            }
        }

        // After toggling, the flag stores the value of data.isExpanded following the expand or
        // collapse call.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (data.isExpanded) {
                groupAdapter.collapse(position, true)
            } else {
                groupAdapter.expand(position, true)
            }

            if (data.itemTypeName == ErrorWordType.FAMILIAR.typeName) {
                familiarExpand = data.isExpanded
            } else if (data.itemTypeName == ErrorWordType.WAIT_REVIEW.typeName) {
                waitReviewExpand = data.isExpanded
            }
        }
    }

    /**
     * Only events for the error-word tab reload this list.
     */
    @Subscribe
    fun refreshWordList(event: RefreshWordListEvent) {
        if (event.type == WordListTab.ERROR_WORDS) {
            loadData()
        }
    }

    /**
     * Each wordId in the list is sent as one string built by List.toString. For example, ids 5 and
     * 9 become "[5, 9]".
     */
    private fun deleteFamiliarWord() {
        CommonDialog.Builder(context)
            .setTitle("提示")
           .setContentText("${defaultFamiliarList.size}个单词会被移出错词本，下次不要再错了哦~")
            .setPositiveButton("删除") { _, _ ->
                wordViewModel.deleteErrorWord(
                    defaultFamiliarList.map { data -> data.wordId }.toString()
                )
            }
            .setNegativeButton("取消")
            .create()
            ?.show()
    }
}
