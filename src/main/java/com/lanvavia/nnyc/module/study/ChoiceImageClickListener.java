package com.lanvavia.nnyc.module.study;

import android.view.View;

/**
 * Forwards a click to StudyChoiceImageFragment.onOptionClick; the fragment is held from construction on.
 */
final class ChoiceImageClickListener implements View.OnClickListener {
    private final StudyChoiceImageFragment fragment;

    ChoiceImageClickListener(StudyChoiceImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onOptionClick(v);
    }
}
