/*
 * Turns one question of a round into its page. The question's type picks the fragment class, and
 * the question and its words are packed into the fragment's arguments. An answer listener is then
 * attached that adds the question to every answer before passing it on. The pages read those
 * arguments back through currentQuestion() and questionWords(), so the argument keys and the JSON
 * form of the words must match on both sides. A null result means there is no page for that
 * question.
 */
package com.lanvavia.nnyc.module.study.factory

import android.os.Bundle
import com.google.gson.Gson
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData
import com.lanvavia.nnyc.manager.StudyQuestionManager.StudyQuestionType
import com.lanvavia.nnyc.module.study.StudyActivityCallback
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.study.fragment.choose.ChooseInterpretByWordFragment
import com.lanvavia.nnyc.module.study.fragment.choose.ChooseWordByExampleFragment
import com.lanvavia.nnyc.module.study.fragment.choose.ChooseWordByInterpretFragment
import com.lanvavia.nnyc.module.study.fragment.etyma.EtymaSpellFragment
import com.lanvavia.nnyc.module.study.fragment.spell.SpellAllByAudioFragment
import com.lanvavia.nnyc.module.study.fragment.spell.SpellAllByInterpretFragment
import com.lanvavia.nnyc.module.study.fragment.spell.SpellPartFragment
import com.lanvavia.nnyc.module.study.fragment.spoke.SpokenExerciseFragment

/**
 * Builds the page of one question of the older study flow (BaseStudyWordActivity) from its type
 * (StudyQuestionType), with the question and its words' directory entries as arguments; the page
 * reports its answer to callback.
 */
object StudyFragmentFactory {

    /**
     * JvmStatic lets Java callers call create directly on the class instead of going through the
     * object's INSTANCE.
     */
    @JvmStatic
    fun create(question: StudyQuestionListData.QuestionsData?,
               words: List<WordsDirectoryData>?,
               callback: StudyActivityCallback): BaseStudyWordFragment? {
        // A missing question, inner question or type yields null before any fragment is built.
        val type = question?.question?.type ?: return null
        // The checks run top to bottom, and the first type that matches picks the page; both etyma
        // types share one page.
        val fragment: BaseStudyWordFragment = when {
            StudyQuestionType.WORD_RECORD_TYPE.matches(type) -> SpokenExerciseFragment()
            StudyQuestionType.CHOOSE_INTERPRET_BY_WORD_TYPE.matches(type) -> ChooseInterpretByWordFragment()
            StudyQuestionType.CHOOSE_WORD_BY_INTERPRET_TYPE.matches(type) -> ChooseWordByInterpretFragment()
            StudyQuestionType.SPELL_ALL_BY_INTERPRET_TYPE.matches(type) -> SpellAllByInterpretFragment()
            StudyQuestionType.SPELL_PART_TYPE.matches(type) -> SpellPartFragment()
            // Completing a word by its audio: the audio spelling page with the given letters.
            StudyQuestionType.SPELL_PART_BY_AUDIO_TYPE.matches(type) -> SpellAllByAudioFragment()
            StudyQuestionType.SPELL_ALL_BY_AUDIO_TYPE.matches(type) -> SpellAllByAudioFragment()
            StudyQuestionType.CHOOSE_WORD_BY_EXAMPLE_TYPE.matches(type) -> ChooseWordByExampleFragment()
            StudyQuestionType.ETYMA_SPELL_TYPE.matches(type) -> EtymaSpellFragment()
            StudyQuestionType.ETYMA_SPELL_ALL_TYPE.matches(type) -> EtymaSpellFragment()
            else -> return null
        }
        fragment.arguments = Bundle().apply {
            putSerializable(BaseStudyWordFragment.ARG_QUESTION, question)
            // The words travel as a JSON string; a null list is stored as an empty array, so the
            // page reads an empty list rather than nothing.
            putString(BaseStudyWordFragment.ARG_WORDS, Gson().toJson(words ?: emptyList<WordsDirectoryData>()))
        }
        // The listener keeps the question and the callback, so each answer reaches the activity
        // together with the question it belongs to.
        fragment.answerListener = { answer, isCorrect, costTime ->
            callback.onAnswerSubmitted(question, answer, isCorrect, costTime)
        }
        return fragment
    }
}
