// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.IMarker): the view shown at a highlighted value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.d.d;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.h.e;

public interface IMarker {
    e getOffset();

    /** refreshContent */
    void a(Entry entry, d highlight);
}
