// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.IMarker): the view shown at a highlighted value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    MPPointF getOffset();

    void refreshContent(Entry entry, Highlight highlight);
}
