package com.lanvavia.nnyc.module.study;

import android.view.View;

/**
 * Forwards a click to StudyWordsDescribeFragment.onViewClick; the fragment is held from construction on.
 */
final class ClickListener implements View.OnClickListener {
    private final StudyWordsDescribeFragment fragment;

    ClickListener(StudyWordsDescribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onViewClick(v);
    }
}
