package com.lanvavia.nnyc.module.studyreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.d.d;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.h.e;

@SuppressLint("ViewConstructor")
public class LineMarkerView extends MarkerView {

    private final TextView contentView;

    public LineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void a(Entry entry, d highlight) {

        // The int cast drops any fraction, so 7.9 shows as "7".
        contentView.setText(String.format("%s", ((int) entry.b())));

        super.a(entry, highlight);
    }

    // Centers the marker horizontally above the selected point
    @Override
    public e getOffset() {
        // Integer division: a width of 81 gives an x offset of -40.
        return new e(-(getWidth() / 2), -getHeight());
    }
}
