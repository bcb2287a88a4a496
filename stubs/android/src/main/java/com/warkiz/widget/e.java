// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget.SeekParams, named e in the shipped obfuscated app): one seek step: the bar, its progress and whether the user moved it.
package com.warkiz.widget;

public class e {
    /** seekBar */
    public IndicatorSeekBar a;
    /** progress */
    public int b;
    /** progressFloat */
    public float c;
    /** fromUser */
    public boolean d;

    e(IndicatorSeekBar seekBar) {
        this.a = seekBar;
    }
}
