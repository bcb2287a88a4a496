/*
 * Shows the full study detail of one word in a single vertical RecyclerView. The list holds a
 * header row with the word, pronunciation, audio, meaning, action buttons and read-after stars,
 * then rows for word variants, examples, one nested "well chosen" list, synonyms and antonyms.
 * onViewCreated registers with EventBus, creates the ViewModel, starts observing it, and then asks
 * it for data using the id and type from wordDetailProvider. Each emission of bindWordData builds
 * a new adapter and fills it in a fixed order. Collected status and study-score events arrive
 * later and only redraw the header. Fragment fields such as the expand flags, the longest variant
 * key and the playing audio view are shared with the inner holders and adapters.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.local.database.model.Grammar
import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.lanvavia.nnyc.data.local.database.model.MatchExample
import com.lanvavia.nnyc.data.local.database.model.WordExample
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.eventbus.UpdateStudyScoreEvent
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.overStrikingString
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.DashLineDecorationView
import com.lanvavia.nnyc.widget.dialog.WordFeedbackDialog
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.growingio.android.sdk.instrumentation.Instrumented
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.widget.RecyclerAdapter
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.fragment_word_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Instrumented
class WordDetailFragment : Fragment() {
    /**
     * Assigned in initViewModel. onViewCreated calls that first, because observerViewModel and
     * handleDataSource both read this property.
     */
    internal lateinit var viewModel: WordDetailViewModel
    /**
     * Gives the word id and type to load, plus the needShow* flags that decide which header
     * buttons appear. If it is null when the view is created, nothing is requested.
     */
    var wordDetailProvider: WordDetailProvider? = null
    /**
     * Set from each bindWordData emission before any binding. Later read by the score event, the
     * feedback dialog, the read-after fragment and the well-chosen counts.
     */
    internal var wordModel: WordModel? = null
    /**
     * Replaced by a fresh instance each time bindWordData emits, so items never pile up across
     * emissions.
     */
    private var adapter: WordDetailRecyclerAdapter? = null
    /**
     * When true, binding the header plays the word audio once, with no tap needed.
     */
    var isAutoPlayAudio = false
    /**
     * Only one voice view animates at a time. playWordAudio ends the animation of the view stored
     * here before it starts a new one.
     */
    private var currentPlayingView: CircularImageView? = null
    /**
     * Overwritten by every ExampleHolder bind, so it points to the voice view of the most recently
     * bound example row.
     */
    internal var imageViewExampleVoice: CircularImageView? = null
    /**
     * Checked with isAutoPlayAudio before auto play. Once it is true, rebinding the header no
     * longer starts the word audio.
     */
    internal var autoPlayFinish = false
    /**
     * Read by WellChosenListAdapter when it is filled. When true, all fixed matches are added;
     * when false, only the first valid one is added.
     */
    internal var isExpandFixedMatch = false
    /**
     * Same role as isExpandFixedMatch, but for common phrases.
     */
    internal var isExpandCommonPhrase = false

    /**
     * Starts false, so the header shows the "not collected" icon until wordCollectedStatus emits.
     */
    private var hasCollected = false
    /**
     * Starts empty and is only ever replaced by a longer key. WordVariantHolder measures this
     * string to size every variant label.
     */
    private var longestWordVariantKey: String? = ""

    companion object {
        /**
         * The header is always position 0, because bindWordDataToView adds it before any other
         * item.
         */
        const val INDEX_OF_WORD_INFO = 0
    }

    /**
     * View type codes for the outer list. onCreateViewTypeHolder maps each code to a holder, so
     * every code must stay unique within this enum.
     */
    enum class WordDetailViewType(val typeCode: Int) {
        WORD_FUNDAMENTAL_DATA(0x0001),
        WORD_VARIANT(0x0002),
        EXAMPLE(0x0003),
        WORD_WELL_CHOSEN(0x0004),
        SYNONYMS(0x0008),
        ANTONYMS(0x0009),
    }

    /**
     * View type codes for the nested well-chosen list. FIXED_MATCH shares 0x0004 with
     * WORD_WELL_CHOSEN, which causes no clash because the two enums feed different adapters.
     */
    enum class WellChosenType(val typeCode: Int) {
        FIXED_MATCH(0x0004),
        COMMON_PHRASE(0x0005),
        WORD_DISCRIMINATION(0x0006),
        GRAMMAR_EXPLANATION(0x0007),
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_word_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must match the unregister in onDestroyView. Score events are therefore received only
        // while the view exists.
        EventBus.getDefault().register(this)
        initViewModel()
        observerViewModel()
        // Must come after observerViewModel, so the observers are already attached when the
        // ViewModel posts its result.
        handleDataSource(wordDetailProvider)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated. If the fragment's view is created again, it
        // registers again.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops both the animation and the audio, so playback does not continue while the fragment
        // is paused.
        stopCurrentPlayingViewAnim()
    }

    /**
     * A null list counts as size 0, so both null and empty lists return false.
     */
    private fun <T> isDataListSizeValid(dataList: List<T>?): Boolean {
        return (dataList?.size ?: 0) > 0
    }

    /**
     * Public so a host can request data again. It does not store the provider it receives: the
     * header's button flags still come from the wordDetailProvider field. A null argument does
     * nothing.
     */
    fun handleDataSource(wordDetailProvider: WordDetailProvider?) {
        wordDetailProvider?.apply {
            viewModel.getWordDetailData(this.getWordId(), this.getWordType())
        }
    }

    /**
     * Removing existing observers first means repeated calls never stack duplicate observers,
     * which would otherwise bind the list twice for one emission.
     */
    private fun observerViewModel() {
        viewModel.bindWordData.removeObservers(this)
        viewModel.wordCollectedStatus.removeObservers(this)
        viewModel.bindWordData.observe(this, Observer {
            if (it != null) {
                wordModel = it
                bindWordDataToView(it)
            }
        })

        // Collected status only refreshes item 0, through updateCollectedStatus. The rest of the
        // list keeps its bound state.
        viewModel.wordCollectedStatus.observe(this, Observer {
            if (it != null) {
                hasCollected = it
                adapter?.updateCollectedStatus(WordCollectedData(hasCollected, wordModel))
            }
        })
    }

    /**
     * Only ever raises the stored listen score. For example, stored 1 and event 3 becomes 3 and
     * the list redraws; stored 2 and event 1 is ignored. A null event score counts as 0, so it
     * never replaces a score.
     */
    @Subscribe
    fun updateStudyScore(event: UpdateStudyScoreEvent) {
        if (wordModel?.wordId == event.wordId) {
            val eventScore = event.studyScore ?: 0
            val listenScore = wordModel?.listenScore ?: 0
            if (eventScore > listenScore) {
                wordModel?.listenScore = event.studyScore
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null playView is ignored. Any previous view only has its animation ended here, and the new
     * view then starts its own animation with the optional callback.
     */
    internal fun playWordAudio(playView: CircularImageView?, playCallBack: AudioPlayCallBack? = null) {
        if (playView != null) {
            if (currentPlayingView != null) {
                currentPlayingView?.animEnd()
            }
            currentPlayingView = playView
            currentPlayingView?.autoStartAnim(playCallBack)
        }
    }

    /**
     * Unlike playWordAudio, this also stops the audio of the current view. currentPlayingView
     * itself is kept.
     */
    fun stopCurrentPlayingViewAnim() {
        if (currentPlayingView != null) {
            currentPlayingView?.animEnd()
            currentPlayingView?.stopAudio()
        }
    }

    /**
     * The collected status is requested only when the provider wants the collect button. That
     * reply later replaces item 0. The order of the add calls below fixes the positions: header,
     * variants, examples, one well-chosen item, one synonyms item, one antonyms item.
     */
    private fun bindWordDataToView(wordModel: WordModel?) {
        wordModel?.apply {
            if (wordDetailProvider?.needShowCollect() == true) {
                viewModel.getWordCollectedStatus(this.wordId)
            }
            adapter = WordDetailRecyclerAdapter()
            recyclerViewWordDetail.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerViewWordDetail.adapter = adapter
            // With no item animator, notifyItemChanged on the header redraws it at once, with no
            // change animation.
            recyclerViewWordDetail.itemAnimator = null
            // Uses the current hasCollected value, which is false until the status reply has
            // arrived at least once.
            adapter?.addData(WordCollectedData(hasCollected, this), WordDetailViewType.WORD_FUNDAMENTAL_DATA.typeCode)
            adapter?.addWordVariant(this.vary)
            adapter?.addExample(this.examples)
            adapter?.addWellChosen(this)
            adapter?.addSynonyms(this.synonym)
            adapter?.addAntonyms(this.antonym)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opens the dialog only when a context, the word text and the word id are all present;
     * otherwise nothing happens.
     */
    internal fun showFeedbackDialog(context: Context?) {
        if (context != null) {
            wordModel?.word?.let { word ->
                wordModel?.wordId?.let { wordId ->
                    val feedbackDialog = WordFeedbackDialog(context, wordId, word)
                    feedbackDialog.show()
                }
            }
        }
    }

    /**
     * isSelected mirrors hasShown, so the view's selected state matches the text. It shows
     * collapseText when expanded and expandText when collapsed.
     */
    fun bindSwitchStatus(switchView: TextView, hasShown: Boolean, expandText: String = getStringValue(R.string.expand_remind_content), collapseText: String = getStringValue(R.string.collapse)) {
        switchView.isSelected = hasShown
        switchView.visibility = View.VISIBLE
        switchView.text = if (hasShown) {
            collapseText
        } else {
            expandText
        }
    }

    private fun expandOrCollapseView(switchView: TextView, expandText: String, collapseText: String, hasShown: Boolean, callback: (Boolean) -> Unit) {
        bindSwitchStatus(switchView, hasShown, expandText, collapseText)
        // A click reports the toggled state
        switchView.setOnClickListener { callback(!hasShown) }
    }

    /**
     * When needShowSwitch is false, the switch is hidden and keeps any click listener it already
     * has. When true, the callback receives the opposite of hasShown on click.
     */
    fun bindSwitch(switchView: TextView, needShowSwitch: Boolean, hasShown: Boolean, expandText: String = getStringValue(R.string.expand), visibleChangeCallback: (Boolean) -> Unit) {
        if (needShowSwitch) {
            switchView.visibility = View.VISIBLE
            expandOrCollapseView(switchView, expandText, getStringValue(R.string.collapse), hasShown) { shown ->
                visibleChangeCallback(shown)
            }
        } else {
            switchView.visibility = View.GONE
        }
    }

    /**
     * Visibility is applied in every case. The text is changed only for a TextView with a
     * non-blank title, so a blank title keeps the text the view already shows.
     */
    fun bindTitle(titleView: View, needShowTitle: Boolean, titleText: String? = "") {
        val visibility = if (needShowTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        titleView.visibility = visibility

        if (titleView is TextView) {
            if (titleText.isNullOrBlank()) {
                return
            }
            titleView.text = titleText
        }
    }

    /**
     * The factory always builds a new WordDetailViewModel. ViewModelProviders caches it per
     * fragment, so later calls return the same instance while the fragment's ViewModel store
     * lives.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return WordDetailViewModel() as T
            }
        }).get(WordDetailViewModel::class.java)
    }

    /**
     * Outer list adapter. Each add call tags its items with a WordDetailViewType code, and
     * onCreateViewTypeHolder maps the same codes back to holders.
     */
    inner class WordDetailRecyclerAdapter : RecyclerAdapter() {
        val fragment get() = this@WordDetailFragment

        /**
         * Only pairs with both a non-empty key and a non-empty value can become the longest key,
         * yet the whole unfiltered list is added. For example, keys "pl." and "past" leave "past"
         * as the longest.
         */
        fun addWordVariant(dataList: List<KeyValue>?) {
            if (!isDataListSizeValid(dataList)) {
                return
            }
            // Remember the longest key so that all variant type labels get the same width
            dataList?.filter { !it?.k.isNullOrEmpty() && !it?.v.isNullOrEmpty() }?.forEach {
                if ((longestWordVariantKey?.length ?: 0) < (it?.k?.length ?: 0)) {
                    longestWordVariantKey = it?.k
                }
            }
            addDataList(dataList, WordDetailViewType.WORD_VARIANT.typeCode)
        }

        /**
         * The size check uses the argument, but the items added come from the fragment's wordModel
         * examples. Only examples with both English and Chinese text are kept. bindWordDataToView
         * sets wordModel before this runs, so both point to the same list.
         */
        fun addExample(dataList: List<WordExample>?) {
            if (!isDataListSizeValid(dataList)) {
                return
            }
            addDataList(wordModel?.examples?.filter {
                !it.en.isNullOrBlank() && !it.cn.isNullOrBlank()
            }, WordDetailViewType.EXAMPLE.typeCode)
        }

        /**
         * Adds the whole model as a single item, and only when at least one of its four
         * well-chosen lists is non-empty. WellChosenHolder later expands it into the nested list.
         */
        fun addWellChosen(wordModel: WordModel) {
            val hasWellChosenData = { model: WordModel ->
                !model.holdMatch.isNullOrEmpty() || !model.shortList.isNullOrEmpty() ||
                        !model.analysis.isNullOrEmpty() || !model.grammar.isNullOrEmpty()
            }
            if (hasWellChosenData(wordModel)) {
                adapter?.addData(wordModel, WordDetailViewType.WORD_WELL_CHOSEN.typeCode)
            }
        }

        /**
         * The filtered list goes in as one single item, not one item per word.
         * SynonymOrAntonymHolder renders it as one line.
         */
        fun addSynonyms(dataList: List<String>?) {
            if (!isDataListSizeValid(dataList)) {
                return
            }
            addData(dataList?.filter { !it.isNullOrBlank() }, WordDetailViewType.SYNONYMS.typeCode)
        }

        fun addAntonyms(dataList: List<String>?) {
            if (!isDataListSizeValid(dataList)) {
                return
            }
            addData(dataList?.filter { !it.isNullOrBlank() }, WordDetailViewType.ANTONYMS.typeCode)
        }

        /**
         * Replaces the header data at position 0 and redraws only that row.
         */
        fun updateCollectedStatus(wordCollectedData: WordCollectedData) {
            updateData(INDEX_OF_WORD_INFO, wordCollectedData)
            notifyItemChanged(INDEX_OF_WORD_INFO)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)

            // The header's buttons depend on the provider flags. A null provider gives null flags,
            // which hides each button whose bind method is reached.
            if (viewHolder is WordFundamentalDataHolder) {
                val data = getItem(position) as WordCollectedData
                viewHolder.bindCollect(wordDetailProvider?.needShowCollect(), data.wordModel?.wordId,
                        data.hasCollected, CollectWordAction(this, data))
                viewHolder.bindFeedBack(wordDetailProvider?.needShowFeedback(), data.wordModel?.wordId, ShowFeedbackAction(this))
                viewHolder.bindExitButton(wordDetailProvider?.needShowBack(), FinishActivityAction(this))
                viewHolder.bindReadFollowInfo(wordDetailProvider?.needShowRepeatAfter(), wordModel)
            }

            if (viewHolder is WordVariantHolder) {
                val titleView = viewHolder.itemView.findViewById<TextView>(R.id.textViewTitle)
                // Only the first variant row shows the section title; later variant rows hide it.
                this@WordDetailFragment.bindTitle(titleView, getFirstPositionByType(WordDetailViewType.WORD_VARIANT.typeCode) == position)
            }

            if (viewHolder is ExampleHolder) {
                val titleView = viewHolder.itemView.findViewById<TextView>(R.id.textViewTitle)
                // Only the first example row shows the section title, the same as for variants.
                this@WordDetailFragment.bindTitle(titleView, getFirstPositionByType(WordDetailViewType.EXAMPLE.typeCode) == position)
            }

        }

        /**
         * An unknown view type returns null.
         */
        override fun onCreateViewTypeHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            if (viewType == WordDetailViewType.WORD_FUNDAMENTAL_DATA.typeCode) {
                return WordFundamentalDataHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_header, viewGroup, false))
            }
            if (viewType == WordDetailViewType.EXAMPLE.typeCode) {
                return ExampleHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_example, viewGroup, false))
            }
            if (viewType == WordDetailViewType.WORD_WELL_CHOSEN.typeCode) {
                return WellChosenHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_well_chosen, viewGroup, false))
            }
            if (viewType == WordDetailViewType.WORD_VARIANT.typeCode) {
                return WordVariantHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_word_variant, viewGroup, false))
            }
            if (viewType == WordDetailViewType.SYNONYMS.typeCode) {
                return SynonymOrAntonymHolder(getStringValue(R.string.synonyms),
                        LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_synonym_or_antonym, viewGroup, false))
            }
            if (viewType == WordDetailViewType.ANTONYMS.typeCode) {
                return SynonymOrAntonymHolder(getStringValue(R.string.antonyms),
                        LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_synonym_or_antonym, viewGroup, false))
            }
            return null
        }
    }

    /**
     * Header row. onBind fills the word content, while the adapter's onBindViewHolder calls the
     * separate bind* methods for the buttons and the read-after block.
     */
    inner class WordFundamentalDataHolder(view: View?) : RecyclerViewHolder<WordCollectedData>(view) {
        val fragment get() = this@WordDetailFragment

        override fun onBind(wordCollectedData: WordCollectedData?) {
            wordCollectedData?.apply {
                bindWordInfo(this)
            }
        }

        /**
         * With a null wordId, nothing changes and the icon keeps its current visibility. Otherwise
         * it is shown with the click callback, or hidden.
         */
        fun bindFeedBack(needShow: Boolean?, wordId: Long?, clickCallback: () -> Unit) {
            if (wordId != null) {
                if (needShow == true) {
                    itemView.findViewById<ImageView>(R.id.imageViewFeedback).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.imageViewFeedback).setOnClickListener { clickCallback() }
                } else {
                    itemView.findViewById<ImageView>(R.id.imageViewFeedback).visibility = View.GONE
                }
            }
        }

        /**
         * Uses the same null-wordId rule as bindFeedBack. When shown, the icon reflects
         * hasCollected, and a null value counts as not collected.
         */
        fun bindCollect(needShow: Boolean?, wordId: Long?, hasCollected: Boolean?, clickCallback: () -> Unit) {
            if (wordId != null) {
                if (needShow == true) {
                    itemView.findViewById<ImageView>(R.id.imageViewCollect).visibility = View.VISIBLE
                    if (hasCollected == true) {
                        itemView.findViewById<ImageView>(R.id.imageViewCollect).setImageResource(R.drawable.icon_word_collected)
                    } else {
                        itemView.findViewById<ImageView>(R.id.imageViewCollect).setImageResource(R.drawable.icon_collect_word)
                    }
                    itemView.findViewById<ImageView>(R.id.imageViewCollect).setOnClickListener { clickCallback() }
                } else {
                    itemView.findViewById<ImageView>(R.id.imageViewCollect).visibility = View.GONE
                }
            }
        }

        /**
         * The listener is set even when the button is hidden; only its visibility follows
         * needShow.
         */
        fun bindExitButton(needShow: Boolean?, clickBackListener: () -> Unit) {
            itemView.findViewById<ImageView>(R.id.imageViewBack).visibility = if (needShow == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            itemView.findViewById<ImageView>(R.id.imageViewBack).setOnClickListener { clickBackListener() }
        }

        private fun hasAlreadyRepeatAfter(listenScore: Int?): Boolean {
            // A null score counts as 0, and only a positive score means the word was read aloud.
            return (listenScore ?: 0) > 0
        }

        /**
         * Stars light up cumulatively. For example, a score of 2 selects the left and middle stars
         * but not the right one. With no positive score, the start-follow prompt appears instead
         * of the stars. needShow is not read here, and the block's click listener is set in both
         * cases.
         */
        fun bindReadFollowInfo(needShow: Boolean?, wordModel: WordModel?) {
            val bindStars = { leftStar: ImageView, middleStar: ImageView, rightStar: ImageView, listenScore: Int? ->
                val score = listenScore ?: 0
                leftStar.isSelected = score >= 1
                middleStar.isSelected = score >= 2
                rightStar.isSelected = score >= 3
            }
            if (hasAlreadyRepeatAfter(wordModel?.listenScore)) {
                itemView.findViewById<ShapeTextView>(R.id.textViewStartFollow).visibility = View.GONE
                itemView.findViewById<Group>(R.id.groupStars).visibility = View.VISIBLE
                bindStars(itemView.findViewById<ImageView>(R.id.imageViewLeftStar),
                        itemView.findViewById<ImageView>(R.id.imageViewMiddleStar),
                        itemView.findViewById<ImageView>(R.id.imageViewRightStar),
                        wordModel?.listenScore)
            } else {
                itemView.findViewById<ShapeTextView>(R.id.textViewStartFollow).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.groupStars).visibility = View.GONE
            }
            itemView.findViewById<ConstraintLayout>(R.id.layoutReadAfter).setOnClickListener(ReadFollowClickListener(this))
        }

        /**
         * Adds the read-after fragment as a child fragment with a tag only, so it has no container
         * view. commitAllowingStateLoss lets the commit go through even after state has been
         * saved.
         */
        internal fun showWordReadAfterFragment() {
            this@WordDetailFragment.childFragmentManager.beginTransaction()
                    .add(WordReadAfterFragment.newInstance(this@WordDetailFragment.wordModel), WordReadAfterFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
        }

        /**
         * Visibility of the pronunciation comes from choosing between the raw UK and US symbols.
         * The text shown is chosen again from the formatted versions of both.
         */
        private fun bindWordInfo(wordCollectedData: WordCollectedData) {
            val formatParaphrase = WordInfoFormatter(this)
            itemView.findViewById<TextView>(R.id.textViewWord).text = wordCollectedData.wordModel?.word
            val pronounceContent = StudyHelper.chooseVoice(wordCollectedData.wordModel?.symbolUk, wordCollectedData.wordModel?.symbolUs)
            if (pronounceContent.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.textViewPronounce).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.textViewPronounce).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textViewPronounce).text = StudyHelper.chooseVoice(this@WordDetailFragment.context?.getString(R.string.uk_format, wordCollectedData.wordModel?.symbolUk), this@WordDetailFragment.context?.getString(R.string.us_format, wordCollectedData.wordModel?.symbolUs))
            }

            // The voice view is shown and wired only when a UK or US voice URL is chosen. Auto
            // play also depends on this branch.
            val selectVoiceUrl = StudyHelper.chooseVoice(wordCollectedData.wordModel?.ukVoice, wordCollectedData.wordModel?.usVoice)
            if (selectVoiceUrl.isNullOrBlank()) {
                itemView.findViewById<CircularImageView>(R.id.imageViewWordVoice).visibility = View.GONE
            } else {
                itemView.findViewById<CircularImageView>(R.id.imageViewWordVoice).visibility = View.VISIBLE
                itemView.findViewById<CircularImageView>(R.id.imageViewWordVoice).setAudioUrl(StudyHelper.chooseVoice(wordCollectedData.wordModel?.ukVoice, wordCollectedData.wordModel?.usVoice))
                // Play the word audio automatically only once
                if (this@WordDetailFragment.isAutoPlayAudio && !this@WordDetailFragment.autoPlayFinish) {
                    this@WordDetailFragment.playWordAudio(itemView.findViewById(R.id.imageViewWordVoice), WordAudioPlayCallBack(this))
                }
                itemView.findViewById<CircularImageView>(R.id.imageViewWordVoice).setOnClickListener(WordInfoVoiceClickListener(this@WordDetailFragment, this))
            }

            itemView.findViewById<TextView>(R.id.textViewChineseMeaning).text = formatParaphrase(wordCollectedData.wordModel?.paraphrase)
            // The divider is hidden when the adapter holds only the header. On the first bind the
            // adapter has already been fully filled, so the count includes every section.
            itemView.findViewById<View>(R.id.viewLine).visibility = if ((this@WordDetailFragment.adapter?.itemCount
                            ?: 0) <= 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Each label is given the measured width of the longest key, so all values start in one
     * column. For example, with keys "n." and "past", every label is as wide as "past".
     */
    inner class WordVariantHolder(view: View?) : RecyclerViewHolder<KeyValue>(view) {
        override fun onBind(wordVariant: KeyValue?) {
            wordVariant?.apply {
                itemView.findViewById<TextView>(R.id.textViewWordVariantType).width = itemView.findViewById<TextView>(R.id.textViewWordVariantType).paint.measureText(longestWordVariantKey).toInt()
                itemView.findViewById<TextView>(R.id.textViewWordVariantType).text = this.k
                itemView.findViewById<TextView>(R.id.textViewWordVariant).text = this.v
            }
        }
    }

    inner class ExampleHolder(view: View?) : RecyclerViewHolder<WordExample>(view) {
        val fragment get() = this@WordDetailFragment

        override fun onBind(example: WordExample?) {
            example?.apply {
                // Records this row's voice view in the fragment field. With several examples, the
                // field ends up holding the last one bound.
                imageViewExampleVoice = itemView.findViewById<CircularImageView>(R.id.imageViewExampleVoice)
                itemView.findViewById<TextView>(R.id.textViewSentence).text = StudyHelper.getWordExample(this.en)
                itemView.findViewById<TextView>(R.id.textViewChineseMeaning).text = this.cn
                itemView.findViewById<CircularImageView>(R.id.imageViewExampleVoice).setAudioUrl(StudyHelper.chooseVoice(this.voiceUk, this.voiceUs))
                itemView.findViewById<CircularImageView>(R.id.imageViewExampleVoice).setOnClickListener(ExampleVoiceClickListener(this@ExampleHolder))
                // A blank image hides the picture. Otherwise ImageLoader loads it into the rounded
                // view.
                if (this.image.isNullOrBlank()) {
                    itemView.findViewById<RoundedImageView>(R.id.imageViewExample).visibility = View.GONE
                } else {
                    itemView.findViewById<RoundedImageView>(R.id.imageViewExample).visibility = View.VISIBLE
                    ImageLoader.instance().loadImage(itemView.findViewById<RoundedImageView>(R.id.imageViewExample), this.image)
                }
            }
        }
    }

    /**
     * The nested adapter is rebuilt on each bind, so the fragment's expand flags are read again
     * every time this row is bound.
     */
    inner class WellChosenHolder(view: View?) : RecyclerViewHolder<WordModel>(view) {
        private var adapter = WellChosenListAdapter()
        override fun onBind(wordModel: WordModel?) {
            wordModel?.apply {
                adapter = WellChosenListAdapter()
                val linearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.recyclerViewWellChosen).layoutManager = linearLayoutManager
                itemView.findViewById<RecyclerView>(R.id.recyclerViewWellChosen).adapter = adapter
                adapter.addFixedMatch(this.holdMatch)
                adapter.addCommonPhrase(this.shortList)
                adapter.addWordDiscrimination(this.analysis)
                adapter.addGrammarExplanation(this.grammar)
                adapter.notifyDataSetChanged()
                // The bottom decoration is shown only when a synonyms or antonyms section can
                // follow this block.
                if (this.antonym.isNullOrEmpty() && this.synonym.isNullOrEmpty()) {
                    itemView.findViewById<View>(R.id.viewDecorationBottom).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.viewDecorationBottom).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Nested well-chosen list. Fixed matches go at index 0, common phrases right after them, and
     * discrimination and grammar items are appended at the end. The add calls must run in that
     * order, because the phrase index depends on how many fixed matches were added.
     */
    inner class WellChosenListAdapter : RecyclerAdapter() {
        val fragment get() = this@WordDetailFragment

        /**
         * When collapsed, only the first entry with English text is added. If no entry has any,
         * getOrNull adds a null item, and FixedMatchHolder binds nothing for it.
         */
        fun addFixedMatch(dataList: List<MatchExample>?) {
            val validFixedMatch = { list: List<MatchExample>? ->
                list?.filter { !it.matchEn.isNullOrBlank() }
            }
            if (!isDataListSizeValid(dataList)) {
                return
            }
            if (isExpandFixedMatch) {
                addDataList(0, validFixedMatch(dataList), WellChosenType.FIXED_MATCH.typeCode)
            } else {
                addData(0, validFixedMatch(dataList)?.getOrNull(0), WellChosenType.FIXED_MATCH.typeCode)
            }
        }

        fun addCommonPhrase(dataList: List<KeyValue>?) {
            val validCommonPhrase = { list: List<KeyValue>? ->
                list?.filter { !it.k.isNullOrBlank() }
            }
            if (!isDataListSizeValid(dataList)) {
                return
            }
            // Common phrases are placed right after the fixed matches
            if (isExpandCommonPhrase) {
                // The insertion index equals the number of fixed-match items. For example, 3
                // expanded fixed matches put phrases at 3, and a collapsed fixed match puts them
                // at 1.
                addDataList(getItemListByType(WellChosenType.FIXED_MATCH.typeCode).size, validCommonPhrase(dataList), WellChosenType.COMMON_PHRASE.typeCode)
            } else {
                addData(getItemListByType(WellChosenType.FIXED_MATCH.typeCode).size, validCommonPhrase(dataList)?.getOrNull(0), WellChosenType.COMMON_PHRASE.typeCode)
            }
        }

        fun addWordDiscrimination(dataList: List<Grammar>?) {
            if (!isDataListSizeValid(dataList)) {
                return
            }
            addDataList(dataList, WellChosenType.WORD_DISCRIMINATION.typeCode)
        }

        fun addGrammarExplanation(dataList: List<Grammar>?) {
            if (dataList.isNullOrEmpty()) {
                return
            }
            addDataList(dataList, WellChosenType.GRAMMAR_EXPLANATION.typeCode)
        }

        /**
         * Sets the decoration flags for one row. The pinecone is drawn on the first row of a type.
         * The top offset applies only to row 0. The bottom offset applies to the first row of the
         * last type. Later rows of the last type are not drawn. The pinecone sits 20 from the top
         * on row 0 and 40 on every other row.
         */
        private fun bindDecoration(isFirstPositionForType: Boolean, isNotFirstPositionForLastType: Boolean, isFirstPositionForALl: Boolean, isFirstPositionForLastType: Boolean, decorationView: DashLineDecorationView) {
            decorationView.setNeedDrawPineCone(isFirstPositionForType)
            decorationView.setNeedTopOffset(isFirstPositionForALl)
            decorationView.setNeedBottomOffset(isFirstPositionForLastType)
            decorationView.setNoNeedDraw(isNotFirstPositionForLastType)
            decorationView.setPineConeTopOffset(if (isFirstPositionForALl) 20f else 40f)
        }

        /**
         * True when the last position of a type is the final item, which means that type is the
         * last section in the list.
         */
        private fun isLastType(lastTypePosition: Int): Boolean {
            return lastTypePosition == itemCount - 1
        }

        private fun bindTitleTopMargin(view: View, isFirstOfAll: Boolean) {
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            // Uses 20dp for the first item and 40dp otherwise, the same values as the pinecone
            // offset in bindDecoration.
            layoutParams.topMargin = if (isFirstOfAll) ScreenHelper.dp2px(20f).toInt() else ScreenHelper.dp2px(40f).toInt()
        }

        /**
         * An unknown type stays null. Discrimination and grammar share one holder class and one
         * layout.
         */
        override fun onCreateViewTypeHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            var viewHolder: RecyclerView.ViewHolder? = null
            if (viewType == WellChosenType.FIXED_MATCH.typeCode) {
                viewHolder = FixedMatchHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_fixed_match, viewGroup, false))
            } else if (viewType == WellChosenType.COMMON_PHRASE.typeCode) {
                viewHolder = CommonPhraseHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_common_phrase, viewGroup, false))
            } else if (viewType == WellChosenType.WORD_DISCRIMINATION.typeCode) {
                viewHolder = WordDiscriminationOrGrammarHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_discrimination_or_grammar, viewGroup, false))
            } else if (viewType == WellChosenType.GRAMMAR_EXPLANATION.typeCode) {
                viewHolder = WordDiscriminationOrGrammarHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_word_detail_discrimination_or_grammar, viewGroup, false))
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            if (viewHolder is FixedMatchHolder) {
                val firstOfType = getFirstPositionByType(WellChosenType.FIXED_MATCH.typeCode)
                val lastTypePosition = getLastPositionByType(WellChosenType.FIXED_MATCH.typeCode)
                val fixedMatchCount = wordModel?.holdMatch?.size ?: -1
                val titleView = viewHolder.itemView.findViewById<TextView>(R.id.textViewTitleFixedMatch)
                this@WordDetailFragment.bindTitle(titleView, firstOfType == position)
                // Example: fixed matches alone at rows 0 to 2, with itemCount 3. Row 0 gets the
                // pinecone plus top and bottom offsets, and rows 1 and 2 are marked not to draw.
                bindDecoration(firstOfType == position, isLastType(lastTypePosition) && position != firstOfType, position == 0,
                        isLastType(lastTypePosition) && position == firstOfType, viewHolder.itemView.findViewById<DashLineDecorationView>(R.id.viewDecorationFixedMatch))
                bindTitleTopMargin(titleView, position == 0)
                // The switch appears only when the model has more than one fixed match, and only
                // on the last fixed-match row. With 4 matches, the count passed to
                // expand_remind_count is 3.
                if (wordModel?.holdMatch?.size ?: 0 > 1) {
                    val switchView = viewHolder.itemView.findViewById<TextView>(R.id.textViewSwitch)
                    this@WordDetailFragment.bindSwitch(switchView, lastTypePosition == position, isExpandFixedMatch, this@WordDetailFragment.getString(R.string.expand_remind_count, fixedMatchCount - 1), FixedMatchExpandListener(this))
                }
            }

            if (viewHolder is CommonPhraseHolder) {
                val firstOfType = getFirstPositionByType(WellChosenType.COMMON_PHRASE.typeCode)
                val lastTypePosition = getLastPositionByType(WellChosenType.COMMON_PHRASE.typeCode)
                val commonPhraseCount = wordModel?.shortList?.size ?: -1
                val titleView = viewHolder.itemView.findViewById<TextView>(R.id.textViewTitleCommonPhrase)
                this@WordDetailFragment.bindTitle(titleView, firstOfType == position)
                bindDecoration(firstOfType == position, isLastType(lastTypePosition) && position != firstOfType, position == 0,
                        isLastType(lastTypePosition) && position == firstOfType, viewHolder.itemView.findViewById<DashLineDecorationView>(R.id.viewDecorationCommonPhrase))
                bindTitleTopMargin(titleView, position == 0)
                // Same switch rule as for fixed matches, based on the size of shortList. For
                // example, 5 phrases pass a count of 4.
                if (wordModel?.shortList?.size ?: 0 > 1) {
                    val switchView = viewHolder.itemView.findViewById<TextView>(R.id.textViewSwitch)
                    this@WordDetailFragment.bindSwitch(switchView, lastTypePosition == position, isExpandCommonPhrase, this@WordDetailFragment.getString(R.string.expand_remind_count, commonPhraseCount - 1), CommonPhraseExpandListener(this))
                }
            }

            if (viewHolder is WordDiscriminationOrGrammarHolder) {
                val viewType = getItemViewType(position)
                val firstOfType = getFirstPositionByType(viewType)
                val lastTypePosition = getLastPositionByType(viewType)
                // The title text is picked by view type, because both sections share one layout.
                // It is shown only on the first row of each type.
                this@WordDetailFragment.bindTitle(viewHolder.itemView.findViewById<TextView>(R.id.textViewTitleDiscriminationOrGrammar), getFirstPositionByType(viewType) == position, if (getItemViewType(position) == WellChosenType.WORD_DISCRIMINATION.typeCode) getStringValue(R.string.word_discrimination) else getStringValue(R.string.grammar_explanation))
                bindTitleTopMargin(viewHolder.itemView.findViewById<TextView>(R.id.textViewTitleDiscriminationOrGrammar), position == 0)
                bindDecoration(firstOfType == position, isLastType(lastTypePosition) && position != firstOfType, position == 0,
                        isLastType(lastTypePosition) && position == firstOfType, viewHolder.itemView.findViewById<DashLineDecorationView>(R.id.viewDecorationDiscriminationOrGrammar))
            }
        }
    }

    /**
     * Static nested holder, so it reads strings through getAppContext instead of the fragment. A
     * null item leaves the row as it was last bound.
     */
    class FixedMatchHolder(view: View?) : RecyclerViewHolder<MatchExample>(view) {
        override fun onBind(matchExample: MatchExample?) {
            if (matchExample != null) {
                itemView.visibility = View.VISIBLE
                bindContent(itemView.findViewById<TextView>(R.id.textViewContent), matchExample.matchEn, matchExample.matchCn)
                bindContent(itemView.findViewById<ShapeTextView>(R.id.textViewExample), matchExample.exampleEn, matchExample.exampleCn)
            }
        }

        private fun bindContent(textView: TextView, english: String?, chinese: String?) {
            // Each text is built from the two_lines_string_format resource with the English part
            // first, then the Chinese part.
            textView.text = getAppContext().getString(R.string.two_lines_string_format, english, chinese)
        }
    }

    class CommonPhraseHolder(view: View?) : RecyclerViewHolder<KeyValue>(view) {
        override fun onBind(keyValue: KeyValue?) {
            keyValue?.apply {
                itemView.findViewById<TextView>(R.id.textViewPhrase).text = this.k
                itemView.findViewById<TextView>(R.id.textViewChineseMeaning).text = this.v
            }
        }
    }

    inner class WordDiscriminationOrGrammarHolder(view: View?) : RecyclerViewHolder<Grammar>(view) {
        val fragment get() = this@WordDetailFragment

        /**
         * Expand state for this holder. handleMaxLines and the switch text both read it when
         * deciding which content view and which label to show.
         */
        internal var isExpand = false
        override fun onBind(grammar: Grammar?) {
            grammar?.apply {
                itemView.findViewById<TextView>(R.id.textViewSubTitle).text = this.title
                // Both content views get the same text; handleMaxLines decides which one is
                // visible.
                itemView.findViewById<TextView>(R.id.textViewWholeContent).text = formatContent(this.list)
                itemView.findViewById<TextView>(R.id.textViewOneLineContent).text = formatContent(this.list)
                handleMaxLines()
                this@WordDetailFragment.bindSwitchStatus(itemView.findViewById(R.id.textViewSwitch), isExpand)
                itemView.findViewById<TextView>(R.id.textViewSwitch).setOnClickListener(DiscriminationToggleListener(this@WordDiscriminationOrGrammarHolder))
            }
        }

        internal fun handleMaxLines() {
            if (isExpand) {
                itemView.findViewById<TextView>(R.id.textViewWholeContent).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textViewOneLineContent).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.textViewWholeContent).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.textViewOneLineContent).visibility = View.VISIBLE
            }
        }

        /**
         * Joins the entries with newlines and skips null entries; a null list gives "". For
         * example, ["a", "b", "c"] gives "a\nb\nc". The separator depends on the index, so ["a",
         * null] gives "a\n".
         */
        private fun formatContent(stringList: List<String>?): String {
            var content = ""
            stringList?.apply {
                stringList.forEachIndexed { index, message ->
                    if (message != null) {
                        content += message
                        if (index != stringList.size - 1) {
                            content += "\n"
                        }
                    }
                }
            }
            return content
        }
    }

    /**
     * The bound item is the whole filtered list added by addSynonyms or addAntonyms. The title
     * string is fixed when the holder is created for that view type.
     */
    class SynonymOrAntonymHolder(private val title: String, view: View?) : RecyclerViewHolder<Any>(view) {
        override fun onBind(t: Any?) {
            onBind(t as List<String>?)
        }

        fun onBind(list: List<String>?) {
            list?.apply {
                itemView.findViewById<TextView>(R.id.textViewTitle).text = title
                itemView.findViewById<TextView>(R.id.textViewContent).text = formatSynonymOrAntonymString(this)
            }
        }

        /**
         * Each non-null word is followed by three spaces, passed through overStrikingString, and
         * appended to one SpannableStringBuilder.
         */
        private fun formatSynonymOrAntonymString(list: List<String>): SpannableStringBuilder {
            val stringBuilder = SpannableStringBuilder()
            list.forEach {
                it?.let {
                    stringBuilder.append(overStrikingString("$it   "))
                }
            }
            return stringBuilder
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
