// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.IndicatorSeekBar): a seek bar from 0 to max whose progress snaps to evenly spaced ticks.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.SeekBar;

/**
 * Unlike the library, whose bar is its own View that draws ticks, indicator and track itself, this
 * stub extends the platform SeekBar, so progress is a whole number from 0 to the rounded max.
 */
public class IndicatorSeekBar extends SeekBar {
    private float max = 100f;
    private int tickCount;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    // The library reports fractional progress here, but this stub only copies the
                    // whole-number progress.
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setProgress((float) getProgress());
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    /** Starts a builder. */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Moves to the tick nearest [progress] (any value when there are no ticks), within 0..max. */
    public synchronized void setProgress(float progress) {
        float value = Math.max(0f, Math.min(max, progress));
        if (tickCount > 1) {
            float step = max / (tickCount - 1);
            value = Math.round(value / step) * step;
        }
        setProgress(Math.round(value));
    }

    public static class Builder {
        private final Context context;
        private float max = 100f;
        private float progress;
        private int tickCount;
        private int trackProgressColor = -1;
        private int trackBackgroundColor = -1;
        private Drawable thumbDrawable;
        private Drawable tickMarksDrawable;

        Builder(Context context) {
            this.context = context;
        }

        public Builder max(float max) {
            this.max = max;
            return this;
        }

        public Builder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public Builder thumbDrawable(Drawable drawable) {
            thumbDrawable = drawable;
            return this;
        }

        public Builder tickMarksDrawable(Drawable drawable) {
            tickMarksDrawable = drawable;
            return this;
        }

        /** This bar shows no indicator. */
        public Builder showIndicatorType(int indicatorType) {
            return this;
        }

        /** The platform track keeps its size. */
        public Builder trackBackgroundSize(int size) {
            return this;
        }

        public Builder trackBackgroundColor(int color) {
            trackBackgroundColor = color;
            return this;
        }

        /** The platform track keeps its size. */
        public Builder trackProgressSize(int size) {
            return this;
        }

        public Builder trackProgressColor(int color) {
            trackProgressColor = color;
            return this;
        }

        /** The drawable's own size is used. */
        public Builder tickMarksSize(int size) {
            return this;
        }

        public Builder tickCount(int count) {
            tickCount = count;
            return this;
        }

        /** The drawable's own size is used. */
        public Builder thumbSize(int size) {
            return this;
        }

        public IndicatorSeekBar build() {
            IndicatorSeekBar bar = new IndicatorSeekBar(context);
            bar.max = max;
            bar.tickCount = tickCount;
            bar.setMax(Math.round(max));
            if (thumbDrawable != null) bar.setThumb(thumbDrawable);
            if (Build.VERSION.SDK_INT >= 24 && tickMarksDrawable != null) bar.setTickMark(tickMarksDrawable);
            if (Build.VERSION.SDK_INT >= 21) {
                if (trackProgressColor != -1) bar.setProgressTintList(ColorStateList.valueOf(trackProgressColor));
                if (trackBackgroundColor != -1) bar.setProgressBackgroundTintList(ColorStateList.valueOf(trackBackgroundColor));
            }
            bar.setProgress(progress);
            return bar;
        }
    }
}
