/*
 * A listen-and-judge question: the word's audio plays and the word appears in bold above one
 * meaning line, with the phonetic and the picture hidden. buildLocalRandomOption fills that
 * meaning line with either the word's own meaning and part of speech or the first meaning of
 * another word, and the learner judges whether it matches.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 看词语音,并判断正确与否
 */
class JudgeWordDescribeFragment : BaseJudgeWordFragment() {
    override val topicType: TopicType get() {
        return TopicType.JUDGE_WORD_CN
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        view!!.findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(getWordVoice())
        view!!.findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()
        view!!.findViewById<TextView>(R.id.textWord).paint.isFakeBoldText = true
        // The word comes from questionData rather than from the wordModel argument, so a null
        // questionData leaves the text empty.
        view!!.findViewById<TextView>(R.id.textWord).text = questionData?.word
        view!!.findViewById<TextView>(R.id.textPhonetic).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.textCharacteristic).visibility = View.VISIBLE
        view!!.findViewById<RoundedImageView>(R.id.imageWord).visibility = View.GONE
    }

    override fun buildLocalRandomOption(randomWordModel: WordModel?) {
        // An empty paraphrase list gives null here, so both parts fall back to empty strings; k
        // and v are joined with no separator, e.g. k "x" and v "y" shows "xy".
        val paraphrase = randomWordModel?.paraphrase?.firstOrNull()
        if (randomWordModel == null) {
            //假数据使用真实正确释义
            view!!.findViewById<TextView>(R.id.textCharacteristic).text = getParaphraseAndProperty()
        } else {
            view!!.findViewById<TextView>(R.id.textCharacteristic).text = "${paraphrase?.k ?: ""}${paraphrase?.v ?: ""}"
        }
    }

}
