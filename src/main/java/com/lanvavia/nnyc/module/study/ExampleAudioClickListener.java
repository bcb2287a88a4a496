package com.lanvavia.nnyc.module.study;

import android.view.View;

/**
 * Forwards a click to StudyWordsDescribeFragment.playExampleAudio; the fragment is held from construction on.
 */
final class ExampleAudioClickListener implements View.OnClickListener {
    private final StudyWordsDescribeFragment fragment;

    ExampleAudioClickListener(StudyWordsDescribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playExampleAudio(v);
    }
}
