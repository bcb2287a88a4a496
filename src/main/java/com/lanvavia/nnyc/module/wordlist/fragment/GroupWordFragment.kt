/*
 * Shows word lists in a RecyclerView, either grouped by unit as expandable headers or as a flat
 * list of word rows sorted by spelling. learnWordDataObserve keeps a copy of the received units in
 * defaultLearnList and builds dataList from it. sortData later rebuilds dataList from that same
 * copy, so it needs data to have arrived first. GroupWordAdapter sends each entry, by item type,
 * to renderGroup or renderChild, which subclasses may override. Group entries hold their words as
 * sub items, so the adapter's expand and collapse insert or remove the child rows.
 */
package com.lanvavia.nnyc.module.wordlist.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.empty.EmptyViewData
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.data.CustomWordLearnListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.SlideCheckConstraintLayout

open class GroupWordFragment : BaseWordListFragment() {

    /**
     * Entries given to the adapter; sortData may replace the list object, so it is always passed
     * again through setNewData.
     */
    var dataList: MutableList<MultiItemEntity> = mutableListOf()

    /**
     * Unsorted copy of the last received units, used as the source for every re-sort.
     */
    var defaultLearnList: MutableList<CustomWordLearnListData> = mutableListOf()

    val groupAdapter by lazy { GroupWordAdapter(null) }

    override fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = MyLinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = groupAdapter
    }

    override fun learnWordDataObserve(data: List<CustomWordLearnListData>) {
        super.learnWordDataObserve(data)
        dataList.clear()
        defaultLearnList.clear()
        // Kept so that sortData can rebuild either layout later without new data.
        defaultLearnList.addAll(data)
        data.forEach {
            it.list?.let { wordList ->
                if (wordList.isNotEmpty()) {
                    // Units with a null or empty word list are skipped, so no empty header is
                    // shown.
                    convertData(wordList, it.unitName ?: "", true)
                }
            }
        }
        // When no unit has words, the edit bar is hidden and the empty view is shown instead of
        // the list.
        if (dataList.isEmpty()) {
            view!!.findViewById<ConstraintLayout>(R.id.editRoot).visibility = View.GONE
            groupAdapter.setEmptyView(pageViewHelper?.getEmptyView(EmptyViewData()))
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.editRoot).visibility = View.VISIBLE
            groupAdapter.setNewData(dataList)
            // Every group starts expanded.
            groupAdapter.expandAll()
        }
    }

    /**
     * An index of 1 sorts flat rows ascending and 2 sorts them descending; any other value
     * restores the grouped layout in unit order. Words are compared in lower case, so "Banana" and
     * "apple" sort ascending as apple, Banana; null words come first ascending and last
     * descending.
     */
    override fun sortData(index: Int) {
        dataList.clear()
        if (index == 1 || index == 2) {
            defaultLearnList.forEach {
                it.list?.let { wordList ->
                    if (wordList.isNotEmpty()) {
                        convertData(wordList, it.unitName ?: "", false)
                    }
                }
            }
            dataList = if (index == 1)
                // The cast holds because the flat pass above added only WordItemData entries.
                dataList.sortedBy { (it as WordItemData).wordData.word?.toLowerCase() }.toMutableList()
            else
                dataList.sortedByDescending { (it as WordItemData).wordData.word?.toLowerCase() }.toMutableList()

        } else {
            defaultLearnList.forEach {
                it.list?.let { wordList ->
                    if (wordList.isNotEmpty()) {
                        convertData(wordList, it.unitName ?: "", true)
                    }
                }
            }
        }
        groupAdapter.setNewData(dataList)
        groupAdapter.expandAll()
    }

    /**
     * Calls with two arguments pick this overload over the defaulted one below, so they always add
     * a single group entry.
     */
    protected fun convertData(wordList: List<CustomWordListData>, typeName: String) {
        if (wordList.isNotEmpty()) {
            dataList.add(WordGroupData(typeName, wordList.size, wordList))
        }
    }

    /**
     * With isGroup true, one header carries all the words; with false, each word becomes a
     * top-level row with no header.
     */
    protected fun convertData(wordList: List<CustomWordListData>, typeName: String, isGroup: Boolean = true) {
        if (wordList.isNotEmpty()) {
            if (isGroup) {
                dataList.add(WordGroupData(typeName, wordList.size, wordList))
            } else {
                wordList.forEach {
                    dataList.add(WordItemData(it))
                }
            }
        }
    }

    open fun renderGroup(holder: BaseViewHolder, data: WordGroupData) {
        holder.apply {
            setText(R.id.textTypeName, data.itemTypeName)
            // The arrow's selected state mirrors whether the group is expanded.
            itemView.findViewById<ImageView>(R.id.imageRightArrow).isSelected = data.isExpanded
            getView<TextView>(R.id.textDelete).visibility = View.GONE
            holder.itemView.setOnClickListener {
                // The position is read at click time, because expanding or collapsing other groups
                // shifts rows after binding.
                val position = holder.adapterPosition
                if (data.isExpanded) {
                    groupAdapter.collapse(position, true)
                } else {
                    groupAdapter.expand(position, true)
                }
            }
        }
    }

    open fun renderChild(holder: BaseViewHolder, data: WordItemData) {
        // The left offset is reset to 0 on each bind, because holders are reused for other words.
        holder.getView<SlideCheckConstraintLayout>(R.id.itemConstraintLayout).setLeftOffset(
            0f
        )
        holder.getView<CircularImageView>(R.id.imageAudio)
            .apply imageViewAudio@{
                setAudioUrl(
                    StudyHelper.chooseVoice(
                        data.wordData.ukVoice,
                        data.wordData.usVoice
                    )
                )
                setOnClickListener {
                    // currentPlayingView is shared by all rows, so starting one word's animation
                    // first ends the one that was playing before.
                    groupAdapter.apply {
                        currentPlayingView?.animEnd()
                        this@imageViewAudio.autoStartAnim()
                        currentPlayingView = this@imageViewAudio
                    }
                }
            }
        holder.apply {
            setText(R.id.textWord, data.wordData.word)
            setText(
                R.id.textParaphraser,
                WordHelper.getParaphraseAndProperty(data.wordData.paraphrase?.firstOrNull())
            )
            getView<ImageView>(R.id.imageMask).visibility =
                if (data.wordData.isMask) View.VISIBLE else View.GONE
            getView<RelativeLayout>(R.id.relativeLayoutFullContent).setOnClickListener {
                // The mask flag is stored on the word data, so it survives row recycling; the
                // whole list is then redrawn.
                data.wordData.isMask = !data.wordData.isMask
                groupAdapter.notifyDataSetChanged()
            }
            getView<ImageView>(R.id.wordDetail).setOnClickListener {
                // Audio is stopped before leaving for the detail screen.
                AudioPlayHelper.stop()
                RouterHelper.goWordDetail(
                    data.wordData.wordId,
                    WordType.valueOf(data.wordData.isSynthesis) ?: WordType.BOOK
                )
            }
        }
    }

    inner class GroupWordAdapter(wordList: List<MultiItemEntity>?) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(wordList) {

        /**
         * The audio view whose animation was last started, or null if none has been.
         */
        var currentPlayingView: CircularImageView? = null

        init {
            // These type numbers must match the values returned by getItemType in the entity
            // classes below.
            addItemType(ItemType.GROUP.type, R.layout.item_error_word_list_head)
            addItemType(ItemType.CHILD.type, R.layout.item_word_list)
        }

        /**
         * A null entry, or an item type other than the two registered, draws nothing.
         */
        override fun convert(holder: BaseViewHolder, data: MultiItemEntity?) {
            data?.let {
                when (it.itemType) {
                    ItemType.GROUP.type -> renderGroup(holder, it as WordGroupData)
                    ItemType.CHILD.type -> renderChild(holder, it as WordItemData)
                }
            }
        }

    }

    /**
     * wordCount is fixed from the list size when the group is built.
     */
    class WordGroupData(
        val itemTypeName: String,
        val wordCount: Int,
        wordList: List<CustomWordListData>? = null
    ) :
        MultiItemEntity, AbstractExpandableItem<WordItemData>() {

        private var wordItemList: MutableList<WordItemData>? = null

        /**
         * Each word is wrapped once here, so repeated expanding and collapsing reuse the same
         * child objects.
         */
        init {
            val list = mutableListOf<WordItemData>()
            wordList?.forEach {
                list.add(WordItemData(it))
            }
            wordItemList = list
        }

        override fun getSubItems() = wordItemList

        override fun getItemType() = ItemType.GROUP.type

        /**
         * Groups sit at the top level; children are inserted beneath them.
         */
        override fun getLevel() = 0
    }

    class WordItemData(val wordData: CustomWordListData) : MultiItemEntity {
        override fun getItemType() = ItemType.CHILD.type
    }

    enum class ItemType(val type: Int) {
        GROUP(1),
        CHILD(2)
    }

    // Swallows exceptions thrown while laying out children
    class MyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Subclasses return their tab's key here.
     */
    override fun getType(): String {
        return ""
    }

}
