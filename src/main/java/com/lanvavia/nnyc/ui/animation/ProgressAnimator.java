package com.lanvavia.nnyc.ui.animation;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

/**
 * Animates a progress bar between two values, e.g. from 25 to 50 for a bar with max 100.
 */
public final class ProgressAnimator {

    private static final long DURATION = 300L;

    private ProgressAnimator() {
    }

    /**
     * Values are cast to int, so 33.3 shows as 33.
     */
    public static void animate(float from, float to, ProgressBar progressBar) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", (int) from, (int) to);
        animator.setDuration(DURATION);
        animator.start();
    }
}
