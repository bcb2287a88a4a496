// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.IndicatorSeekBar): a seek bar from 0 to max whose progress snaps to evenly spaced ticks; builder members carry the names of the shipped (obfuscated) app.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private float max = 100f;
    private int tickCount;
    private c listener;

    public IndicatorSeekBar(Context context) {
        super(context);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    e params = new e(IndicatorSeekBar.this);
                    params.b = progress;
                    params.c = progress;
                    params.d = fromUser;
                    listener.a(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.a(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setProgress((float) getProgress());
                if (listener != null) listener.b(IndicatorSeekBar.this);
            }
        });
    }

    /** with(context): starts a builder. */
    public static Builder a(Context context) {
        return new Builder(context);
    }

    public void setOnSeekChangeListener(c listener) {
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

        /** max */
        public Builder a(float max) {
            this.max = max;
            return this;
        }

        /** progress */
        public Builder b(float progress) {
            this.progress = progress;
            return this;
        }

        /** thumbDrawable */
        public Builder a(Drawable drawable) {
            thumbDrawable = drawable;
            return this;
        }

        /** tickMarksDrawable */
        public Builder b(Drawable drawable) {
            tickMarksDrawable = drawable;
            return this;
        }

        /** showIndicatorType (this bar shows no indicator) */
        public Builder a(int indicatorType) {
            return this;
        }

        /** trackBackgroundSize (the platform track keeps its size) */
        public Builder b(int size) {
            return this;
        }

        /** trackBackgroundColor */
        public Builder c(int color) {
            trackBackgroundColor = color;
            return this;
        }

        /** trackProgressSize (the platform track keeps its size) */
        public Builder d(int size) {
            return this;
        }

        /** trackProgressColor */
        public Builder e(int color) {
            trackProgressColor = color;
            return this;
        }

        /** tickMarksSize (the drawable's own size is used) */
        public Builder f(int size) {
            return this;
        }

        /** tickCount */
        public Builder g(int count) {
            tickCount = count;
            return this;
        }

        /** thumbSize (the drawable's own size is used) */
        public Builder h(int size) {
            return this;
        }

        /** build */
        public IndicatorSeekBar a() {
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
