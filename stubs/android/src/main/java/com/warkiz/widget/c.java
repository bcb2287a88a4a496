// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.OnSeekChangeListener, named c in the shipped obfuscated app): told of seeking and of touch start/stop.
package com.warkiz.widget;

public interface c {
    /** onSeeking */
    void a(e seekParams);

    /** onStartTrackingTouch */
    void a(IndicatorSeekBar seekBar);

    /** onStopTrackingTouch */
    void b(IndicatorSeekBar seekBar);
}
