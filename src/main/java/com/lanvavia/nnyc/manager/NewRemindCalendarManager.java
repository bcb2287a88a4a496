/*
 * Writes a daily-repeating reminder event into the device calendar through the calendar content
 * provider. insertCalendar gets a calendar id from getAccount, removes earlier events with the
 * same title in that calendar, and inserts the new event. If that insert yields an id, it attaches
 * a 10-minute alert. getAccount uses the first calendar the provider returns and creates this
 * app's own calendar only when the lookup fails. The public deleteCalendarEvent looks up the id
 * the same way, so both entry points act on the same calendar.
 */
package com.lanvavia.nnyc.manager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.lanvavia.nnyc.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class NewRemindCalendarManager {

    private static final long CALENDAR_END_TIME = 118719488;

    private static final int ERR_DATA = -1;

    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";


    private static final String CALENDARS_NAME = "念念有词";
    private static final String CALENDARS_DISPLAY_NAME = "念念有词";
    private static final String CALENDARS_ACCOUNT_NAME = "calendar@app.example";
    private static final String CALENDARS_ACCOUNT_TYPE = "com.android.nnyc";

    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";

    //每天重复 1次/天，共365次
    private static final String REPEAT_CYCLE_DAILY = "FREQ=DAILY;COUNT=365";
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
     * Returns the _ID of the first row the calendars provider gives back, from any account. It
     * returns -1 when the query comes back empty or throws. The cursor is closed in finally on
     * every path.
     */
    private static int getSystemCalendarAccount(Context context) {

        int id = -1;
        Cursor userCursor = null;
        try{
            userCursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null, null, null, null);
            if(userCursor!=null && userCursor.getCount()>0){
                userCursor.moveToFirst();
                id = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(userCursor != null){
                userCursor.close();
            }
        }

        return id;
    }

    /**
     * Inserts a new local calendar owned by this app's account and returns its row id, or -1 when
     * insert returns null or throws. The CALLER_IS_SYNCADAPTER flag and the matching account name
     * and type query parameters are what let the provider accept a calendar insert. The values map
     * carries the same account.
     */
    private static long setFoowwCalendar(Context context) {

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
        Uri result = null;
        try{
            result = context.getContentResolver().insert(calendarUri, value);
        } catch (Exception e){
            LogHelper.INSTANCE.e("calendar:",e.toString());
            e.printStackTrace();
        }
        // ContentUris.parseId reads the trailing id segment of the returned URI, so a URI ending
        // in /calendars/7 gives 7.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    private static int getAccount(Context context) {
        int id = getSystemCalendarAccount(context);
        if(id < 0){ // 系统日历中没有账号
             // Narrowed to int to match the id type used elsewhere. A failed insert still yields
             // -1, which callers treat as having no calendar.
             id = (int)setFoowwCalendar(context);
        }
        return id;
    }

    /**
     * Replaces any event with this title in the resolved calendar. Old events are deleted first so
     * that repeated calls leave one event. The reminder is added only when the event insert
     * returned an id above zero. Returns silently when no calendar id could be found or created.
     */
    public static void insertCalendar(Context context, String content, long time, String action) {
        int id = getAccount(context);
        if (id < 0) {
            return;
        }
        deleteCalendarEvent(context, String.valueOf(id), content);
        long calendarEventID = insertCalendarEvent(context, id, time, content, action);
        if (calendarEventID > 0) {
            insertCalendarReminder(context, calendarEventID, DEF_REMIND_TIME);
        }
    }

    /**
     * Selects events by title and by calendar_id. The account argument is compared with
     * calendar_id, so callers pass the numeric calendar id as text. Each row becomes a
     * RemindCalendarManager.EventInfo holding its id, start and account name. A null cursor gives
     * an empty list.
     */
    private static List<RemindCalendarManager.EventInfo> queryCalendarEvent(Context context, String name, String account){

        List<RemindCalendarManager.EventInfo> eventArr = new ArrayList<>();

        String[] eventSelectArg = new String[]{name, account};
        String[] eventProjection = new String[] {
                CalendarContract.Events._ID,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.ACCOUNT_NAME
        };

        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), eventProjection, "title = ? and calendar_id = ?", eventSelectArg, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RemindCalendarManager.EventInfo eventInfo = new RemindCalendarManager.EventInfo();
                eventInfo.setId(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID)));
                eventInfo.setBeginTime(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                eventInfo.setAccountName(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ACCOUNT_NAME)));
                eventArr.add(eventInfo);
            }
            cursor.close();
        }
        return eventArr;
    }

    /**
     * Deletes each event that matches the title in the given calendar, one row at a time, through
     * Events.CONTENT_URI with the event id appended.
     */
    private static void deleteCalendarEvent(Context context, String account, String title){
        if (context == null) {
            return;
        }
        List<RemindCalendarManager.EventInfo> eventList =  queryCalendarEvent(context, title, account);
        for(RemindCalendarManager.EventInfo event : eventList){
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getId());
            context.getContentResolver().delete(deleteUri, null, null);
        }
    }

    /**
     * DTSTART and DTEND both hold the start time, so the event has zero length, and the RRULE
     * repeats it daily for 365 occurrences. Returns the new event id, or 0 when the insert gives
     * no URI.
     */
    private static long insertCalendarEvent(Context context, int calID, long startTime, String title, String action){
        long eventTime = startTime;
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.DTSTART,     eventTime);
        eventValues.put(CalendarContract.Events.DTEND,       eventTime);
        eventValues.put(CalendarContract.Events.TITLE,       title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, action);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calID);
        eventValues.put(CalendarContract.Events.RRULE,       REPEAT_CYCLE_DAILY);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), eventValues);

        return eventUri != null ? ContentUris.parseId(eventUri) : 0;
    }

    /**
     * Adds an alert-method reminder that fires minutes before each occurrence of the event.
     * Returns the reminder id, or 0 on a null URI.
     */
    private static long insertCalendarReminder(Context context, long eventID, int minutes){
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
        // 提前minutes分钟有提醒
        reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), reminderValues);

        return reminderUri != null ? ContentUris.parseId(reminderUri) : 0;
    }

    /**
     * Public delete by title. It resolves the calendar the same way insertCalendar does, which may
     * create the app calendar, then removes the matching events there.
     */
    public static void deleteCalendarEvent(Context context, String title){
        int id = getAccount(context);
        deleteCalendarEvent(context, String.valueOf(id), title);
    }
}
