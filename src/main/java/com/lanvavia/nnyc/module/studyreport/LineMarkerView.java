/*
 * Chart marker that shows the selected entry's Y value as a whole number in the tvContent view of
 * the layout it is given, drawn above the selected point.
 */
package com.lanvavia.nnyc.module.studyreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class LineMarkerView extends MarkerView {

    private final TextView contentView;

    public LineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {

        // The cast truncates toward zero, so 12.9 shows "12" and -3.7 shows "-3".
        contentView.setText(String.format("%s", ((int) entry.getY())));

        super.refreshContent(entry, highlight);
    }

    // Centers the marker horizontally above the selected point
    @Override
    public MPPointF getOffset() {
        // Integer division drops the odd pixel. For example, a 121 by 40 marker gets the offset
        // (-60, -40) from the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
