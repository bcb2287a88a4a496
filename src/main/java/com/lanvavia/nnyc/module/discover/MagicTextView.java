package com.lanvavia.nnyc.module.discover;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text carries a soft outline glow, used for the figures on the game result page.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        setShadowLayer(2 * density, 0, 0, Color.WHITE);
    }
}
