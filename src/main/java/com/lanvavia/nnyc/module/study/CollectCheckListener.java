/*
 * Passes the button and its new checked state on unchanged to the fragment it was built with,
 * keeping no state of its own between calls.
 */
package com.lanvavia.nnyc.module.study;

import android.widget.CompoundButton;

/**
 * Forwards a check change of the collect box to StudyWordsDescribeFragment.onCollectChanged.
 */
final class CollectCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final StudyWordsDescribeFragment fragment;

    CollectCheckListener(StudyWordsDescribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onCollectChanged(buttonView, isChecked);
    }
}
