/*
 * Keeps a daily-repeating reminder event in a calendar account owned by this app, through the
 * calendar content provider. insertCalendar looks up events with the given title under the app's
 * account name and deletes any it finds. It then calls insertCalendarEventAndRemind, which finds
 * or creates the app's calendar, inserts the event and attaches a 10-minute alert. Event lookup,
 * check and delete all go through queryCalendarEvent, which matches on title and the app's account
 * name. EventInfo carries each matched row's id, start time and account name.
 */
package com.lanvavia.nnyc.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RemindCalendarManager {

    /**
     * Added to the start time to form DTEND, in the same millisecond unit as DTSTART.
     */
    private static final long CALENDAR_END_TIME = 118719488;

    /**
     * Returned by checkAndAddCalendarAccount when no calendar could be found or created.
     */
    private static final int ERR_DATA = -1;

    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";


    private static final String CALENDARS_NAME = "念念有词";
    private static final String CALENDARS_DISPLAY_NAME = "念念有词";
    private static final String CALENDARS_ACCOUNT_NAME = "calendar@app.example";
    private static final String CALENDARS_ACCOUNT_TYPE = "com.android.nnyc";

    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";

    //不断重复 1次/天
    private static final String REPEAT_CYCLE_DAILY = "FREQ=DAILY;INTERVAL=1;WKST=SU";


    //永远重复 1次/2周
    private static final String REPEAT_CYCLE_TWO_WEEKLY = "FREQ=WEEKLY;INTERVAL=2;WKST=SU";
    //永远重复 1次/周
    private static final String REPEAT_CYCLE_WEEKLY = "FREQ=WEEKLY;WKST=SU";
    //永远重复 1次/月
    private static final String REPEAT_CYCLE_MONTHLY = "FREQ=MONTHLY;WKST=SU";
    //永远重复 1次/年
    private static final String REPEAT_CYCLE_YEARLY = "FREQ=YEARLY;WKST=SU";

    //提前10分钟有提醒
    private static final int DEF_REMIND_TIME = 10;

    /**
     * Both branches insert. The query only decides whether old events with this title must be
     * removed first, so each call leaves a single event for the title under this account.
     */
    public static void insertCalendar(Context context, String content, String action, long time) {
        List<EventInfo> eventList =  queryCalendarEvent(context, content);
        if(eventList.size() == 0){
            insertCalendarEventAndRemind(context, content, action, time);
        }else{
            deleteCalendarEvent(context, content);
            insertCalendarEventAndRemind(context, content, action, time);
        }
    }

    /**
     * Returns the existing app calendar id. Otherwise it creates a calendar and runs the same
     * lookup again, so the id comes from checkCalendarAccount in both cases. Returns ERR_DATA (-1)
     * when creation fails.
     */
    private static int checkAndAddCalendarAccount(Context context) {

        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {

            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return ERR_DATA;
            }
        }
    }


    /**
     * Creates the app calendar as a sync adapter; the CALLER_IS_SYNCADAPTER flag and the matching
     * account name and type parameters on the URI let the provider accept a calendar insert.
     * Returns the new row id, or -1 when insert returns null. Exceptions propagate to the caller.
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME,          CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME,  CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,  CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,  CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE,       1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR,    Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDAR_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Finds the first calendar whose account name is this app's and returns its _ID, or -1 when
     * the cursor is null or empty. The finally block closes the cursor, including on the early
     * returns inside the try.
     */
    private static int checkCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(Uri.parse(CALENDAR_URL), null,
                        CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                        new String[]{CALENDARS_ACCOUNT_NAME}, null);

        try {
            if (null == cursor) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false without touching the provider when context is null or when content or action
     * is empty. It also returns false when getting the calendar id, inserting the event or
     * inserting the reminder fails. Exceptions from the inserts are caught and likewise give
     * false.
     */
    public static boolean insertCalendarEventAndRemind(Context context, String content, String action, long time){

        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(action)) {
            return false;
        }
        //1. 首先要检查是否已经存在该账户
        int calID = checkAndAddCalendarAccount(context);
        if (calID < 0) {
            // 获取账户id失败直接返回，添加日历事件失败
            return false;
        }

        long eventTime = time;
        // A time of 0 is treated as unset and replaced with the current time in milliseconds.
        if(eventTime == 0){
            Calendar calendar = Calendar.getInstance();
            eventTime = calendar.getTimeInMillis();
        }

        long eventID ;
        // 添加事件
        try {
            eventID = insertCalendarEvent(context, calID, eventTime, content, action);


            // insertCalendarEvent signals a null result URI with 0, so no reminder is added for a
            // failed event.
            if (eventID == 0){
                return false;
            }
            // 添加闹钟提醒
            long remindID = insertCalendarReminder(context, eventID, DEF_REMIND_TIME);

            return remindID != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * DTEND is the start plus CALENDAR_END_TIME, and the RRULE repeats the event daily with no
     * count or end date. Returns the event id parsed from the result URI, or 0 when insert gives
     * null.
     */
    private static long insertCalendarEvent(Context context, int calID, long startTime, String title, String action){
        long eventTime = startTime;
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.DTSTART,     eventTime);
        eventValues.put(CalendarContract.Events.DTEND,       eventTime + CALENDAR_END_TIME);
        eventValues.put(CalendarContract.Events.TITLE,       title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, action);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calID);
        eventValues.put(CalendarContract.Events.RRULE,       REPEAT_CYCLE_DAILY);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), eventValues);

        return eventUri != null ? ContentUris.parseId(eventUri) : 0;
    }

    /**
     * Adds an alert reminder that fires minutes before each occurrence of eventID. Returns the
     * reminder row id, or 0.
     */
    private static long insertCalendarReminder(Context context, long eventID, int minutes){
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(Reminders.EVENT_ID, eventID);
        // 提前minutes分钟有提醒
        reminderValues.put(Reminders.MINUTES, minutes);
        reminderValues.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri reminderUri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), reminderValues);

        return reminderUri != null ? ContentUris.parseId(reminderUri) : 0;
    }

    /**
     * Deletes every event the title query returns, with one delete per event id appended to
     * Events.CONTENT_URI. A null context does nothing.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null) {
            return;
        }
        List<EventInfo> eventList =  queryCalendarEvent(context, title);
        for(EventInfo event : eventList){
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getId());
            context.getContentResolver().delete(deleteUri, null, null);
        }
    }

    /**
     * True when at least one event with this title exists under the app's account name.
     */
    public static boolean checkCalendarEvent(Context context, String title) {
        if (context == null) {
            return false;
        }
        List<EventInfo> eventList =  queryCalendarEvent(context, title);
        return eventList.size() > 0;
    }

    /**
     * Matches events by exact title and by the app's account name, and reads each row's _ID,
     * DTSTART and ACCOUNT_NAME into an EventInfo. A null context or a null cursor gives an empty
     * list. The cursor is closed after the loop.
     */
    public static List<EventInfo> queryCalendarEvent(Context context, String name){

        List<EventInfo> eventArr = new ArrayList<>();
        if(context == null){
            return eventArr;
        }

        String[] eventSelectArg = new String[]{name, CALENDARS_ACCOUNT_NAME};
        String[] eventProjection = new String[] {
                Events._ID,
                Events.DTSTART,
                Events.ACCOUNT_NAME
        };

        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), eventProjection, "title = ? and account_name = ?", eventSelectArg, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                EventInfo eventInfo = new EventInfo();
                // Calendars._ID and Events._ID name the same _id column, so this reads the event's
                // id.
                eventInfo.setId(cursor.getLong(cursor.getColumnIndex(Calendars._ID)));
                eventInfo.setBeginTime(cursor.getLong(cursor.getColumnIndex(Events.DTSTART)));
                eventInfo.setAccountName(cursor.getString(cursor.getColumnIndex(Events.ACCOUNT_NAME)));
                eventArr.add(eventInfo);
            }
            cursor.close();
        }
        return eventArr;
    }


    /**
     * Plain holder for one event row. NewRemindCalendarManager also fills it from its own query.
     */
    public static class EventInfo {
        long id;
        long beginTime;
        String accountName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }
    }
}
