// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.OnSeekChangeListener): told of seeking and of touch start/stop.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
