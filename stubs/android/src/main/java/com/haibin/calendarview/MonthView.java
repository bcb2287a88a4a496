// Stand-in for haibin CalendarView (com.haibin.calendarview.MonthView): a month page drawn by its subclass, cell by cell (7 columns, weeks start on Sunday), with the library's paints.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected int mYear;
    protected int mMonth;
    protected Calendar mSelectedCalendar;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        mCurMonthTextPaint.setColor(Color.BLACK);
        mOtherMonthTextPaint.setColor(Color.LTGRAY);
        mCurDayTextPaint.setColor(Color.RED);
        mSchemeTextPaint.setColor(Color.BLACK);
        mSelectTextPaint.setColor(Color.WHITE);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(CalendarView.SELECTED_COLOR);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(CalendarView.SCHEME_COLOR);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mYear = now.get(java.util.Calendar.YEAR);
        mMonth = now.get(java.util.Calendar.MONTH) + 1;
    }

    /** Shows the month (1-12) of the year. */
    public void setup(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    public void setSelectedCalendar(Calendar calendar) {
        mSelectedCalendar = calendar;
        invalidate();
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / MonthGridView.ROWS;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int column = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Only this month's days are drawn. The library by default also fills the leading and
        // trailing cells with days of the neighbouring months.
        for (int day = 1; day <= days; day++) {
            int cell = column + day - 1;
            int x = (cell % 7) * mItemWidth;
            int y = (cell / 7) * mItemHeight;
            // Days are built without schemes, so hasScheme is always false and onDrawScheme never
            // runs. The library passes in the schemes set through CalendarView.setSchemeDate.
            Calendar calendar = new Calendar();
            calendar.setYear(mYear);
            calendar.setMonth(mMonth);
            calendar.setDay(day);
            calendar.setCurrentMonth(true);
            calendar.setCurrentDay(mYear == today.get(java.util.Calendar.YEAR)
                    && mMonth == today.get(java.util.Calendar.MONTH) + 1
                    && day == today.get(java.util.Calendar.DAY_OF_MONTH));
            boolean selected = calendar.equals(mSelectedCalendar);
            boolean hasScheme = calendar.hasScheme();
            // The result of onDrawSelected is ignored. In the library, true also lets onDrawScheme
            // draw over a selected day that has a scheme.
            if (selected) {
                onDrawSelected(canvas, calendar, x, y, hasScheme);
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }
}
