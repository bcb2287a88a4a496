// Stand-in for haibin CalendarView (com.haibin.calendarview.MonthViewPager): the pager of month grids inside CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class MonthViewPager extends ViewPager {
    public MonthViewPager(Context context) {
        super(context);
    }
}
