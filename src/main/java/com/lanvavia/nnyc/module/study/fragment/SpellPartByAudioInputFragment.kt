/*
 * Reuses the listen-and-spell question under the input topic type and turns on complete spelling.
 */
package com.lanvavia.nnyc.module.study.fragment

import com.lanvavia.nnyc.module.topic.TopicType

/**
 * 听音输入
 */
class SpellPartByAudioInputFragment : SpellPartByAudioFragment() {
    override val topicType: TopicType
        get() = TopicType.LISTEN_VOICE_SPELL_WORD_INPUT


    override fun needUseCompleteSpelling(): Boolean {
        return true
    }
}
