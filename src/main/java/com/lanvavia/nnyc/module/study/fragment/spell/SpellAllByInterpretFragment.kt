/*
 * Fragment for spelling a whole word from its meaning; unlike the audio variants, it adds no
 * playback and only sizes the spelling field.
 */
package com.lanvavia.nnyc.module.study.fragment.spell

import com.lanvavia.nnyc.module.study.fragment.*
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.fragment.BaseSpellAnwserFragment
import com.lanvavia.nnyc.widget.SpellEditText

/**
 * 看义拼字
 * 根据单词解析拼写单词
 */
class SpellAllByInterpretFragment : BaseSpellAnwserFragment() {

    /**
     * Chooses text size and spacing by word length. Words shorter than getShortWordLimit get
     * normal size and short spacing. Words up to getLongWordLimit minus one get normal size and
     * medium spacing. Longer words get small text and long spacing. A null word leaves the field
     * unchanged.
     */
    override fun refreshSpellWord() {
        val question = getSpellWord()
        if (question != null) {
            if (question.length < getShortWordLimit()) {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getNormalTextSize(), R.color.colorUnitStartText, getShortWordSpacing())
            } else if (getShortWordLimit() <= question.length && (getLongWordLimit() - 1) >= question.length) {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getNormalTextSize(), R.color.colorUnitStartText, getMediumWordSpacing())
            } else {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getSmallTextSize(), R.color.colorUnitStartText, getLongWordSpacing())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
