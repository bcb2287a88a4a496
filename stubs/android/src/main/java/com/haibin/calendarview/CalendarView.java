// Stand-in for haibin CalendarView (com.haibin.calendarview.CalendarView): a week bar over a pager of month grids, with a selectable range, scheme marks and listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, this stub reads no XML attributes. Its pager always builds MonthGridView
 * pages and never uses a MonthView subclass named by the month_view attribute, which the library
 * instantiates to draw each month.
 */
public class CalendarView extends LinearLayout {
    static final int TEXT_COLOR = 0xff333333;
    static final int OUT_OF_RANGE_TEXT_COLOR = 0xffcccccc;
    static final int TODAY_TEXT_COLOR = 0xffff7d00;
    static final int SELECTED_COLOR = 0xffff7d00;
    static final int SELECTED_TEXT_COLOR = 0xffffffff;
    static final int SCHEME_COLOR = 0xffff7d00;

    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ITEM_HEIGHT_DP = 56;
    private static final int WEEK_BAR_HEIGHT_DP = 40;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        /** Returning true keeps the day from being selected. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final MonthViewPager monthViewPager;
    private final MonthAdapter monthAdapter = new MonthAdapter();
    private final Calendar today;
    private Calendar minRange = new Calendar(1971, 1, 1);
    private Calendar maxRange = new Calendar(2055, 12, 31);
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    /** Set while the pager is moved by code that selects the day itself. */
    private boolean movingByCode;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to LinearLayout, so colours, heights and range set in XML are ignored here,
     * where the library applies them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = copyOf(today);

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (String title : WEEK_TITLES) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(title);
            text.setTextColor(TEXT_COLOR);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(WEEK_BAR_HEIGHT_DP)));

        monthViewPager = new MonthViewPager(context);
        monthViewPager.setAdapter(monthAdapter);
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(position);
            }
        });
        addView(monthViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        showMonth(selected.getYear(), selected.getMonth(), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = dp(WEEK_BAR_HEIGHT_DP) + MonthGridView.ROWS * dp(ITEM_HEIGHT_DP);
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec)) : wanted;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- what the app reads ----

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getMaxRangeCalendar() {
        return copyOf(maxRange);
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    // ---- what the app sets ----

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        refreshMonths();
    }

    /** Marks the days whose yyyyMMdd key (Calendar.toString()) is in the map. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        refreshMonths();
    }

    public void clearSchemeDate() {
        setSchemeDate(null);
    }

    /** Limits the months shown and the days that can be selected to this span. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minRange = new Calendar(minYear, minMonth, minDay);
        maxRange = new Calendar(maxYear, maxMonth, maxDay);
        if (selected.compareDate(minRange) < 0) {
            selected = copyOf(minRange);
        } else if (selected.compareDate(maxRange) > 0) {
            selected = copyOf(maxRange);
        }
        movingByCode = true;
        try {
            monthAdapter.notifyDataSetChanged();
        } finally {
            movingByCode = false;
        }
        showMonth(selected.getYear(), selected.getMonth(), false);
        refreshMonths();
    }

    /** Moves to the day's month and selects it; a day outside the range is ignored. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = dayOf(year, month, day);
        if (!isInRange(year, month, day)) {
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, false);
            return;
        }
        selected = calendar;
        boolean monthChanged = showMonth(year, month, smoothScroll);
        refreshMonths();
        if (selectListener != null) {
            selectListener.onCalendarSelect(copyOf(selected), false);
        }
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    public void scrollToPre() {
        int current = monthViewPager.getCurrentItem();
        if (current > 0) {
            monthViewPager.setCurrentItem(current - 1, false);
        }
    }

    public void scrollToNext() {
        int current = monthViewPager.getCurrentItem();
        if (current < monthAdapter.getCount() - 1) {
            monthViewPager.setCurrentItem(current + 1, false);
        }
    }

    // ---- used by the month grids ----

    boolean isInRange(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        return calendar.compareDate(minRange) >= 0 && calendar.compareDate(maxRange) <= 0;
    }

    boolean isSelected(int year, int month, int day) {
        return selected.isSameDay(year, month, day);
    }

    boolean isToday(int year, int month, int day) {
        return today.isSameDay(year, month, day);
    }

    boolean hasScheme(int year, int month, int day) {
        Calendar scheme = schemes.get(new Calendar(year, month, day).toString());
        return scheme != null && scheme.hasScheme();
    }

    void onDayClicked(int year, int month, int day) {
        Calendar calendar = dayOf(year, month, day);
        if (!isInRange(year, month, day)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        selected = calendar;
        refreshMonths();
        if (selectListener != null) {
            selectListener.onCalendarSelect(copyOf(selected), true);
        }
    }

    // ---- months ----

    private int monthIndex(int year, int month) {
        return (year - minRange.getYear()) * 12 + (month - minRange.getMonth());
    }

    /** Shows the month's page; returns whether the page changed. */
    private boolean showMonth(int year, int month, boolean smoothScroll) {
        int index = Math.max(0, Math.min(monthIndex(year, month), monthAdapter.getCount() - 1));
        if (monthViewPager.getCurrentItem() == index) {
            return false;
        }
        movingByCode = true;
        try {
            monthViewPager.setCurrentItem(index, smoothScroll);
        } finally {
            movingByCode = false;
        }
        return true;
    }

    /** A month page was reached by paging: select today there, or else its first selectable day. */
    private void onMonthShown(int position) {
        if (movingByCode) {
            return;
        }
        int year = minRange.getYear() + (minRange.getMonth() - 1 + position) / 12;
        int month = (minRange.getMonth() - 1 + position) % 12 + 1;
        Calendar day = today.getYear() == year && today.getMonth() == month
                ? dayOf(year, month, today.getDay()) : dayOf(year, month, 1);
        if (day.compareDate(minRange) < 0) {
            day = dayOf(minRange.getYear(), minRange.getMonth(), minRange.getDay());
        } else if (day.compareDate(maxRange) > 0) {
            day = dayOf(maxRange.getYear(), maxRange.getMonth(), maxRange.getDay());
        }
        selected = day;
        refreshMonths();
        if (selectListener != null) {
            selectListener.onCalendarSelect(copyOf(selected), false);
        }
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void refreshMonths() {
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
    }

    /** The day with the schemes the app set for it. */
    private Calendar dayOf(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null && scheme.getSchemes() != null) {
            for (Calendar.Scheme s : scheme.getSchemes()) {
                calendar.addScheme(s);
            }
        }
        return calendar;
    }

    private Calendar copyOf(Calendar calendar) {
        return dayOf(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private final class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Math.max(1, monthIndex(maxRange.getYear(), maxRange.getMonth()) + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int year = minRange.getYear() + (minRange.getMonth() - 1 + position) / 12;
            int month = (minRange.getMonth() - 1 + position) % 12 + 1;
            MonthGridView view = new MonthGridView(CalendarView.this, year, month);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            MonthGridView view = (MonthGridView) object;
            int index = monthIndex(view.year, view.month);
            return index >= 0 && index < getCount() ? index : POSITION_NONE;
        }
    }
}
