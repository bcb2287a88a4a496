// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.formatter.IndexAxisValueFormatter, named c.e in the shipped obfuscated app): axis labels taken from a list by index.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class e extends ValueFormatter {
    private final List<String> labels = new ArrayList<>();

    public e(String[] values) {
        if (values != null) {
            for (String value : values) labels.add(value);
        }
    }

    public e(Collection<String> values) {
        if (values != null) labels.addAll(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
