package com.lanvavia.nnyc.module.study.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.SpellEditText

/**
 * Base of the older spelling pages: the word is shown as a pattern with '?' for each letter to
 * spell (SpellEditText), the meaning above it; the check button (or filling the last box) submits
 * the spelling against the question's answer. Subclasses size the pattern by word length.
 */
abstract class BaseSpellAnwserFragment : BaseStudyWordFragment() {

    protected lateinit var rootView: View

    private var autoPlayPending = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_spellwords, container, false)
        getWordsDirectory()?.let {
            rootView.findViewById<TextView>(R.id.tipsSpellWordTextView).text = getTipsText(it)
        }
        refreshSpellWord()
        setupVoiceButton()
        val spellView = rootView.findViewById<SpellEditText>(R.id.wordSpellEditText)
        spellView.setTextFinishListener(object : SpellEditText.TextFinishListener {
            override fun onTextComplete(str: String?) {
                submitSpelling(str)
            }

            override fun onDeleteKey() {
            }
        })
        rootView.findViewById<Button>(R.id.spellCheckUpButton).setOnClickListener { submitSpelling(spellView.text) }
        return rootView
    }

    private fun submitSpelling(spelling: String?) {
        val answer = currentQuestion()?.question?.answer
        onAnswerChosen(spelling, submitAnswer(spelling, answer))
    }

    /** Lays the pattern of getSpellWord() out in the SpellEditText. */
    abstract fun refreshSpellWord()

    /** The audio pages show and bind the voice button here. */
    open fun setupVoiceButton() {
    }

    /**
     * The pattern to spell: the question's first option (letters given, '?' to fill); with no
     * option every letter of the answer is to spell.
     */
    fun getSpellWord(): String? {
        val question = currentQuestion()?.question ?: return null
        return question.options?.firstOrNull() ?: question.answer?.let { "?".repeat(it.length) }
    }

    // Words shorter than 6 letters get the widest boxes, 6 to 9 letters medium ones, 10 or more
    // smaller text in narrow boxes (box width in dp).
    fun getShortWordLimit(): Int = 6

    fun getLongWordLimit(): Int = 10

    fun getNormalTextSize(): Float = 28f

    fun getSmallTextSize(): Float = 22f

    fun getShortWordSpacing(): Int = 36

    fun getMediumWordSpacing(): Int = 30

    fun getLongWordSpacing(): Int = 24

    fun isAutoPlayPending(): Boolean = autoPlayPending

    fun setAutoPlayPending(pending: Boolean) {
        autoPlayPending = pending
    }

    /** The word's audio file. */
    fun getAudioSource(): String? = getAudioUrl()

    fun playAudio(source: String?) {
        val bookId = currentQuestion()?.bookId ?: return
        source?.let { playAudio(bookId, it, null) }
    }
}
