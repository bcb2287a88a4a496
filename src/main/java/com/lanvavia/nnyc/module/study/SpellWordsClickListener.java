package com.lanvavia.nnyc.module.study;

import android.view.View;

/**
 * Forwards a click to StudySpellWordsFragment.onCheckClick; the fragment is held from construction on.
 */
final class SpellWordsClickListener implements View.OnClickListener {
    private final StudySpellWordsFragment fragment;

    SpellWordsClickListener(StudySpellWordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCheckClick(v);
    }
}
