/*
 * Reuses the see-Chinese spelling question under the input topic type and turns on complete
 * spelling.
 */
package com.lanvavia.nnyc.module.study.fragment

import com.lanvavia.nnyc.module.topic.TopicType

/**
 * 看中输入
 */
class SpellPartByDescribeInputFragment : SpellPartByDescribeFragment() {

    override val topicType: TopicType
        get() = TopicType.SEE_CN_SPELL_WORD_INPUT

    override fun needUseCompleteSpelling(): Boolean {
        return true
    }
}
