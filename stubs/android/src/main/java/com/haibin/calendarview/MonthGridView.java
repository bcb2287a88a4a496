// Stand-in for haibin CalendarView's month page: draws one month as a plain 7-column grid (weeks start on Sunday) and reports taps on days.
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
final class MonthGridView extends View {
    static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final CalendarView calendarView;
    final int year;
    final int month;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MonthGridView(CalendarView calendarView, int year, int month) {
        super(calendarView.getContext());
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(CalendarView.SELECTED_COLOR);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setColor(CalendarView.SCHEME_COLOR);
    }

    /** Column (0 = Sunday) of the first day of the month. */
    private int firstColumn() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = getWidth() / (float) COLUMNS;
        float itemHeight = getHeight() / (float) ROWS;
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        float radius = Math.min(itemWidth, itemHeight) * 0.4f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = itemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float left = (cell % COLUMNS) * itemWidth;
            float top = (cell / COLUMNS) * itemHeight;
            float cx = left + itemWidth / 2f;
            float cy = top + itemHeight / 2f;
            boolean inRange = calendarView.isInRange(year, month, day);
            boolean selected = calendarView.isSelected(year, month, day);
            if (selected) {
                canvas.drawCircle(cx, cy, radius, selectedPaint);
            }
            if (calendarView.hasScheme(year, month, day)) {
                canvas.drawCircle(cx, top + itemHeight - radius * 0.35f, radius * 0.12f, schemePaint);
            }
            if (selected) {
                textPaint.setColor(CalendarView.SELECTED_TEXT_COLOR);
            } else if (!inRange) {
                textPaint.setColor(CalendarView.OUT_OF_RANGE_TEXT_COLOR);
            } else if (calendarView.isToday(year, month, day)) {
                textPaint.setColor(CalendarView.TODAY_TEXT_COLOR);
            } else {
                textPaint.setColor(CalendarView.TEXT_COLOR);
            }
            canvas.drawText(String.valueOf(day), cx, top + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int day = dayAt(event.getX(), event.getY());
                if (day > 0) {
                    calendarView.onDayClicked(year, month, day);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The day of this month under the point, or 0 for an empty cell. */
    private int dayAt(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) ROWS));
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return 0;
        }
        int day = row * COLUMNS + column - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }
}
