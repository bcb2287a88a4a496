/*
 * RecyclerView that reports each down and up seen while deciding whether to intercept to a
 * MotionListener, then leaves the decision to the superclass. The default listener does nothing,
 * so events before setMotionEventListener is called are dropped.
 */
package com.lanvavia.nnyc.module.discover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerRecyclerView extends RecyclerView{
    public interface MotionListener{
        void onDown();

        void onUp();
    }

    MotionListener motionListener = new MotionListener() {
        @Override
        public void onDown() {

        }

        @Override
        public void onUp() {

        }
    };
    public BannerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN and ACTION_UP are reported; moves and cancels pass straight through,
        // and the intercept result is never altered.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                motionListener.onDown();
                break;
            case MotionEvent.ACTION_UP: {
                motionListener.onUp();
            }
            break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Replaces the default listener that ignores both callbacks.
     */
    public void setMotionEventListener(MotionListener motionEventListener) {
        this.motionListener = motionEventListener;
    }
}
