/*
 * Lists the categories a word can be reported under, each pairing a numeric code with a string
 * resource.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.R

/**
 * value runs from 1 to 6. textRes is a var on a shared enum constant, so changing it changes it
 * for every caller.
 */
enum class WordFeedBackType(val value: Int, var textRes: Int) {
    WORD_AUDIO(1, R.string.questionErrorVoice),
    WORD_IMAGE(2, R.string.questionErrorImage),
    WORD_PARAPHRASE(3, R.string.questionErrorParaphrase),
    WORD_ANSER_ERROR(4, R.string.questionErrorAnswer),
    WORD_EXAMPLE(5, R.string.questionErrorExample),
    WORD_SPELL(6, R.string.questionErrorSpell)
}
