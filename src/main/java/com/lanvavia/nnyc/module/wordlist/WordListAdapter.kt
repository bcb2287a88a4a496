/*
 * Binds CustomWordListData rows into item_word_list views for a RecyclerView, with the check box
 * and detail arrow shown or hidden by flags fixed at construction. Each holder writes user actions
 * back into its data item: tapping the description flips isMask and redraws the list, sliding sets
 * isChecked and reports through the StateChangeListener, and the arrow opens word detail. Audio
 * icon animation is coordinated across rows through the shared currentPlayingView.
 */
package com.lanvavia.nnyc.module.wordlist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.SlideCheckConstraintLayout
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.item_word_list.view.*

class WordListAdapter(private val isShowCheckBox : Boolean = false,private val isShowRightArrow: Boolean = true): ListRecyclerViewAdapter() {
    // Shared by all holders, so starting one row's audio icon first calls animEnd on the previous
    // one and only one row animates at a time; it stays null until the first tap.
    var currentPlayingView: CircularImageView? = null
    override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return WordListHolder(this,isShowCheckBox, parent, R.layout.item_word_list)
    }
    // Optional; while it is unset, slide changes still update the data item but nobody is
    // notified.
    private var stateChangeListener:StateChangeListener?=null

    fun setStateChangeListener(listener: StateChangeListener) {
        this.stateChangeListener = listener
    }




    // Listeners are set again on every bind, so a recycled view always acts on the item it
    // currently shows.
    inner class WordListHolder(val adapter: WordListAdapter,private val isShowCheckBox:Boolean,parent: ViewGroup?, layoutId: Int):RecyclerViewHolder<CustomWordListData>(parent,layoutId){
        override fun onBind(data: CustomWordListData?) {
            if(data!=null){

                itemView.imageAudio.setAudioUrl(StudyHelper.chooseVoice(data.ukVoice,data.usVoice))
                itemView.imageAudio.setOnClickListener {
                    currentPlayingView?.animEnd()
                    itemView.imageAudio.autoStartAnim()
                    currentPlayingView = itemView.imageAudio
                }
                itemView.textWord.paint.setFakeBoldText(true)
                itemView.textWord.text = data.word
                // Tapping the word does the same as tapping the audio icon.
                itemView.textWord.setOnClickListener {
                    currentPlayingView?.animEnd()
                    itemView.imageAudio.autoStartAnim()
                    currentPlayingView = itemView.imageAudio
                }
                itemView.textDescribe.text = WordHelper.getParaphraseAndProperty(data.paraphrase?.firstOrNull())
                itemView.imageMask.visibility = if(data.isMask) View.VISIBLE else View.GONE

                itemView.imageArrowRight.visibility = if(isShowRightArrow) View.VISIBLE else View.GONE
                // The check state is read from the data rather than kept in the view, so a
                // recycled row shows the right state.
                itemView.imageCheck.isSelected = data.isChecked
                if(isShowCheckBox){
                    itemView.imageCheck.visibility = View.VISIBLE
                    itemView.slideConstrain.setLeftOffset(50f)
                }else{
                    itemView.imageCheck.visibility = View.GONE
                    itemView.slideConstrain.setLeftOffset(0f)
                }
                itemView.imageArrowRight.setOnClickListener {
                    AudioPlayHelper.stop()
                    // Stops playback before navigating; when WordType.valueOf returns null for
                    // isSynthesis, the detail page opens as BOOK.
                    RouterHelper.goWordDetail(data.wordId,WordType.valueOf(data.isSynthesis)?: WordType.BOOK)
                }
                itemView.describeRoot.setOnClickListener {
                    data.isMask = !data.isMask
                    // A full notifyDataSetChanged rebinds every row, which reapplies the imageMask
                    // visibility from the toggled isMask.
                    adapter.notifyDataSetChanged()
                }
                itemView.slideConstrain.setChangeListener(object : SlideCheckConstraintLayout.IChangeListener{
                    override fun select() {
                        // The checked state lives in the data item, so the owner can read it back
                        // from the list once stateChange fires.
                        data.isChecked = true
                        stateChangeListener?.stateChange()
                    }

                    override fun unSelect() {
                        data.isChecked = false
                        stateChangeListener?.stateChange()
                    }
                })
            }
        }

    }
    // Callback for the list's owner, fired after each slide select or unselect.
    interface StateChangeListener{
        fun stateChange()
    }

}
