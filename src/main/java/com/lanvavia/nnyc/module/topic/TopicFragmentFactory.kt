/*
 * Turns one study step into the on-screen question fragment that matches its question type. The
 * step's questionType code string is resolved through TopicType's lookup, and a `when` over the
 * result picks a fragment class. Each call builds a fresh fragment with no arguments, so any data
 * the fragment needs has to be supplied by the caller after creation. A code that the lookup
 * cannot resolve ends in a null result instead of an exception, and callers must handle that.
 */
package com.lanvavia.nnyc.module.topic

import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.module.study.fragment.AudioChooseDescribeFragment
import com.lanvavia.nnyc.module.study.fragment.AudioChoosePictureFragment
import com.lanvavia.nnyc.module.study.fragment.AudioChooseWordFragment
import com.lanvavia.nnyc.module.study.fragment.DescribeChooseWordFragment
import com.lanvavia.nnyc.module.study.fragment.GridLinkedLineFragment
import com.lanvavia.nnyc.module.study.fragment.JudgeWordDescribeFragment
import com.lanvavia.nnyc.module.study.fragment.JudgeWordPictureFragment
import com.lanvavia.nnyc.module.study.fragment.NewStudyFilterFragment
import com.lanvavia.nnyc.module.study.fragment.PictureChooseWordFragment
import com.lanvavia.nnyc.module.study.fragment.SeeWordDetailReadAfterFragment
import com.lanvavia.nnyc.module.study.fragment.SeeWordExampleImageReadAfterFragment
import com.lanvavia.nnyc.module.study.fragment.SentenceChooseDescribeFragment
import com.lanvavia.nnyc.module.study.fragment.SentenceChoosePictureFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByAudioFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByAudioInputFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByDescribeFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByDescribeInputFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByPhraseFragment
import com.lanvavia.nnyc.module.study.fragment.SpellPartByPictureFragment
import com.lanvavia.nnyc.module.study.fragment.WhetherNewWordKnownFragment
import com.lanvavia.nnyc.module.study.fragment.WordChooseDescribeFragment
import com.lanvavia.nnyc.module.study.fragment.WordChoosePictureFragment
import com.lanvavia.nnyc.module.study.fragment.WordGapFillingFragment

object TopicFragmentFactory {

    /**
     * Returns a new BaseTopicFragment subclass for the step's question type, or null when the type
     * cannot be resolved. For example, a questionType of "Q-B-2-H" gives
     * LISTEN_VOICE_SPELL_WORD_INPUT and so a SpellPartByAudioInputFragment.
     */
    fun createTopicFragment(turnStep: StudyTurnModel): BaseTopicFragment? {
        // Every TopicType constant has its own branch and each branch returns at once, so only the
        // null branch falls through. Adding a constant to TopicType without adding a branch here
        // breaks the exhaustive `when` on the enum.
        when (TopicType.valueOf(turnStep.questionType)) {

            // Type.N1
            TopicType.SEE_WORD_EXAMPLE_IMAGE_READ_AFTER ->
                return SeeWordExampleImageReadAfterFragment()
            // Type.N1.2
            TopicType.SEE_WORD_DETAIL_READ_AFTER -> return SeeWordDetailReadAfterFragment()
            // Type.N2
            TopicType.SEE_WORD_IS_OK -> return WhetherNewWordKnownFragment()
            // Type.N3
            TopicType.SEE_WORD_IS_OK_FILTER -> return NewStudyFilterFragment()

            // Type.QA1
            TopicType.SEE_WORD_CHOOSE_IMAGE -> return WordChoosePictureFragment()
            // Type.QA2
            TopicType.SEE_EXAMPLE_CHOOSE_IMAGE -> return SentenceChoosePictureFragment()
            // Type.QA3
            TopicType.SEE_WORD_CHOOSE_CN -> return WordChooseDescribeFragment()
            // Type.QA4
            TopicType.SEE_EXAMPLE_CHOOSE_CN -> return SentenceChooseDescribeFragment()
            // Type.QA5
            TopicType.SEE_CN_CHOOSE_WORD -> return DescribeChooseWordFragment()
            // Type.QA6
            TopicType.SEE_IMAGE_CHOOSE_WORD -> return PictureChooseWordFragment()
            // Type.QA7
            TopicType.JUDGE_WORD_CN -> return JudgeWordDescribeFragment()
            // Type.QA8
            TopicType.JUDGE_WORD_IMAGE -> return JudgeWordPictureFragment()

            // Type.QB1
            TopicType.SEE_CN_SPELL_WORD -> return SpellPartByDescribeFragment()
            // Type.QB1.H
            TopicType.SEE_CN_SPELL_WORD_INPUT -> return SpellPartByDescribeInputFragment()
            // Type.QB2
            TopicType.LISTEN_VOICE_SPELL_WORD -> return SpellPartByAudioFragment()
            // Type.QB2.H
            TopicType.LISTEN_VOICE_SPELL_WORD_INPUT -> return SpellPartByAudioInputFragment()
            // Type.QB3
            TopicType.SEE_IMAGE_SPELL_WORD -> return SpellPartByPictureFragment()
            // Type.QB4
            TopicType.GRID_LINK_LINE -> return GridLinkedLineFragment()
            // Type.QB5
            TopicType.WORD_GROUP_SPELL -> return SpellPartByPhraseFragment()

            // Type.QC1
            TopicType.LISTEN_VOICE_CHOOSE_WORD -> return AudioChooseWordFragment()
            // Type.QC2
            TopicType.LISTEN_VOICE_CHOOSE_CN -> return AudioChooseDescribeFragment()
            // Type.QC3
            TopicType.LISTEN_VOICE_CHOOSE_IMAGE -> return AudioChoosePictureFragment()
            // Type.QC9
            TopicType.LISTEN_VOICE_SPELL_WORD_COMPLETE -> return WordGapFillingFragment()
            // Reached when the lookup yields null. The branch does nothing on purpose, so that
            // control goes on to the null return below.
            null -> {}
        }
        // Only the null branch gets here, so an unknown or missing questionType code produces null
        // rather than a fragment.
        return null
    }
}
