/*
 * Asks for calendar read and write permission and, once it is granted, copies the reminder from
 * the loaded user config into the device calendar. checkCalenderReminder starts the request
 * through one shared PermissionUtils. The host activity must pass its permission results to
 * onRequestPermissionsResult, and only then does the listener's grant callback run
 * checkCalendarReminder. That method either saves status and time to Preference and inserts an
 * event, or clears the status and deletes the event.
 */
package com.lanvavia.nnyc.helper

import android.app.Activity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.NewRemindCalendarManager
import com.lanvavia.nnyc.utils.PermissionUtils

object CalendarReminderHelper {

    private val REQUEST_CODE_CALENDER = 101
    /**
     * One instance serves both the request and the forwarded result, so the result reaches the
     * listener that the request registered.
     */
    private var permissionUtil = PermissionUtils()

    fun checkCalenderReminder(activity: Activity) {
        permissionUtil.requestPermissions(activity,
            activity.getString(R.string.remindNeedCalendarPermissions), OnPermissionListener(),
            android.Manifest.permission.WRITE_CALENDAR,android.Manifest.permission.READ_CALENDAR)
    }


    /**
     * 在日历添加当前的提醒
     */
    private fun checkCalendarReminder() {
        // This is null until ConfigHelper.requestConfig has succeeded; in that case neither
        // Preference nor the calendar is touched.
        val reminder = ConfigHelper.getReminderConfig()
        reminder?.let {
            LogHelper.i(Constant.LOG_ENTRY, "checkCalendarReminder isOpen=${it.isOpen} ")
            if(it.isOpen == 1) {
                val time = it.time?: 0
                // The config time is multiplied by 1000, so 72000 becomes 72000000; a null time
                // gives 0.
                val l:Long = time.toLong() * 1000
                Preference.remindStatus = true
                Preference.remindTime = l
                NewRemindCalendarManager.insertCalendar(appContext,"念念有词",l,"每日背单词")
            }else {
                Preference.remindStatus = false
                NewRemindCalendarManager.deleteCalendarEvent(appContext,"念念有词")
            }
        }
    }


    /**
     * The activity has to call this from its own permission callback, or doAfterGrand never runs.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtil.handleRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    class OnPermissionListener : PermissionUtils.PermissionListener {
        override fun doAfterGrand(vararg permission: String) {
            checkCalendarReminder()
        }

        /**
         * Denial leaves both the calendar and Preference as they were.
         */
        override fun doAfterDenied(vararg permission: String) {
        }
    }

}
