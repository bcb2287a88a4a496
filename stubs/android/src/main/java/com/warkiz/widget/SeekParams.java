// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.SeekParams): one seek step: the bar, its progress and whether the user moved it.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
