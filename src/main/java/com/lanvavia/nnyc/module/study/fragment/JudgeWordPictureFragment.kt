/*
 * A listen-and-judge question like the meaning variant, except that the word is paired with a
 * picture. The audio plays, the word text shows, the phonetic and meaning are hidden and the
 * picture is visible. buildLocalRandomOption loads the word's own image when no random word is
 * given, or another word's image, for the learner to judge.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.makeramen.roundedimageview.RoundedImageView
import android.widget.TextView

/**
 * 看词语音,并判断正确与否
 */
class JudgeWordPictureFragment : BaseJudgeWordFragment() {
    override val topicType: TopicType get() {
        return TopicType.JUDGE_WORD_IMAGE
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        view!!.findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(getWordVoice())
        view!!.findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()
        // Unlike the meaning variant, the text is read from the wordModel argument.
        view!!.findViewById<TextView>(R.id.textWord).text = wordModel.word
        view!!.findViewById<TextView>(R.id.textPhonetic).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.textCharacteristic).visibility = View.GONE
        view!!.findViewById<RoundedImageView>(R.id.imageWord).visibility = View.VISIBLE
    }

    override fun buildLocalRandomOption(randomWordModel: WordModel?) {
        if (randomWordModel == null) {
            //假数据使用真实正确图片
            loadImage(view!!.findViewById<RoundedImageView>(R.id.imageWord), getWordImage())
        } else {
            loadImage(view!!.findViewById<RoundedImageView>(R.id.imageWord), randomWordModel.image)
        }
    }
}
