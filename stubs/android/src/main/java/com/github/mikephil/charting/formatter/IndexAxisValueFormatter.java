// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.formatter.IndexAxisValueFormatter): axis labels taken from a list by index.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> labels = new ArrayList<>();

    public IndexAxisValueFormatter(String[] values) {
        if (values != null) {
            for (String value : values) labels.add(value);
        }
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) labels.addAll(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // The library returns "" when the value is not a whole number, while this stub rounds, so
        // 2.6 gives the label at index 3.
        int index = Math.round(value);
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
