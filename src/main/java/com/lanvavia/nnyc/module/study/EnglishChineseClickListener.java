package com.lanvavia.nnyc.module.study;

import android.view.View;

/**
 * Forwards a click to StudyEnglishOrChineseFragment.onOptionClick; the fragment is held from construction on.
 */
final class EnglishChineseClickListener implements View.OnClickListener {
    private final StudyEnglishOrChineseFragment fragment;

    EnglishChineseClickListener(StudyEnglishOrChineseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onOptionClick(v);
    }
}
