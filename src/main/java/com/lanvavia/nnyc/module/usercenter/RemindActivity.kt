/*
 * Runs the daily reminder settings screen. Calendar read and write permissions are requested
 * first. Only when they are granted is the switch restored from Preference, the hour and minute
 * wheels built from the saved reminder time, and a save menu added. Saving stores the switch state
 * and time in Preference, adds or removes a device calendar event, uploads the setting, posts an
 * UpdateRemindEvent and closes the screen.
 */
package com.lanvavia.nnyc.module.usercenter

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiExecutor
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.TextMenuViewHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.api.LearnRemindData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.eventbus.UpdateRemindEvent
import com.lanvavia.nnyc.manager.NewRemindCalendarManager
import com.lanvavia.nnyc.utils.PermissionUtils
import com.renrilin.library.api.json.type.JsonToken
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_remind.*
import org.greenrobot.eventbus.EventBus

/**
 *提醒
 */
@Route(path = "/user/remind")
class RemindActivity : BaseActivity() {
    /**
     * Set to the current moment in onCreate. Saving overwrites only the hour and minute, so the
     * date and seconds still come from when the screen opened, and uploadRemind reads the same
     * object.
     */
    private lateinit var calendar: Calendar
    /**
     * These are inclusive upper bounds for createTimeList, so the hour wheel holds 24 entries "00"
     * to "23" and the minute wheel 60 entries "00" to "59", and each index equals its value.
     */
    private val HOUR_TIME = 23
    private val MINUTE_TIME = 59

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remind)
        calendar = Calendar.getInstance()
        // initView is called only from the grant callback, so without both permissions the wheels
        // stay unset and no save menu is added.
        permissionUtils.requestPermissions(
            this,
            getString(R.string.remindNeedCalendarPermissions),
            OnPermissionListener(),
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
        )
        actionBarView.setTitle(R.string.remindDaily)
    }

    fun initView() {
        // The listener is attached before the switch is set from Preference, so restoring the
        // status already rebuilds the wheels. Any toggle also resets both wheels to the saved time
        // and shows or hides the group.
        remindSwitch.setOnCheckedChangeListener { _, _ ->
            initTimeWheelView()
        }
        remindSwitch.isChecked = Preference.remindStatus
        initTimeWheelView()
        val textMenuViewHolder = TextMenuViewHolder {
            Preference.remindStatus = remindSwitch.isChecked
            if (remindSwitch.isChecked) {
                // Because the lists start at "00", the wheel index is the hour or minute itself;
                // index 7 gives 7 o'clock.
                calendar.set(Calendar.HOUR_OF_DAY, remindHourWheelView.currentItem)
                calendar.set(Calendar.MINUTE, remindMinuteWheelView.currentItem)
                Preference.remindTime = calendar.timeInMillis
                NewRemindCalendarManager.insertCalendar(
                    this, getString(R.string.app_name),
                    calendar.timeInMillis, getString(R.string.remindMessage)
                )
            } else {
                // The event is looked up by the app name, the same title passed to insertCalendar.
                NewRemindCalendarManager.deleteCalendarEvent(this, getString(R.string.app_name))
            }
            uploadRemind()
            EventBus.getDefault().post(UpdateRemindEvent())
            finish()
        }.setTextPadding(right = getDimenIntValue(R.dimen.dp_10))
        actionBarView.addMenu(textMenuViewHolder, getStringValue(R.string.save))
    }


    private fun initTimeWheelView() {
        val flagCalendar = Calendar.getInstance()
        flagCalendar.timeInMillis = getRemindTime()
        val hours = createTimeList(HOUR_TIME)
        val minutes = createTimeList(MINUTE_TIME)
        remindHourWheelView.adapter = ArrayWheelAdapter<String>(hours)
        remindMinuteWheelView.adapter = ArrayWheelAdapter<String>(minutes)
        if (remindSwitch.isChecked) {
            remindGroup.visibility = View.VISIBLE
            remindHourWheelView.currentItem = getTimeIndex(flagCalendar, Calendar.HOUR_OF_DAY, hours)
            remindMinuteWheelView.currentItem =
                    getTimeIndex(flagCalendar, Calendar.MINUTE, minutes)
        } else {
            remindGroup.visibility = View.GONE
        }
    }

    private fun uploadRemind() {
        val data = LearnRemindData()
        // When the switch is off, the save handler does not touch calendar, so the uploaded time
        // is the moment the screen opened, in seconds.
        data.isOpen = if (remindSwitch.isChecked) 1 else 0
        data.time = calendar.timeInMillis / 1000
        val apiRequest = UserApi.userSetting(UserSettingData(learnRemind = data))
        ApiExecutor.executeOnAsync(apiRequest, object : JsonToken<BaseResult>() {}.type)
    }

    /**
     * The field value is formatted the same way the list was built and then matched. Minute 5
     * becomes "05" and returns index 5; a value not in the list falls back to index 0.
     */
    private fun getTimeIndex(calendar: Calendar, type: Int, data: MutableList<String>): Int {
        var timeString = getTimeString(calendar.get(type))
        for (i in 0 until data.size) {
            if (TextUtils.equals(data[i], timeString))
                return i
        }
        return 0
    }

    private fun createTimeList(size: Int): MutableList<String> {
        val dataList = mutableListOf<String>()
        if (size >= 0) {
            // The range is inclusive, so size 23 yields 24 items; a negative size yields an empty
            // list.
            for (i in 0..size) {
                dataList.add(getTimeString(i))
            }
        }
        return dataList
    }

    fun  getTimeString(time: Int): String {
        // A "0" is prefixed and dropped again if the result exceeds two characters: 7 becomes
        // "07", and 15 becomes "015" and then "15".
        var source = "0$time"
        if (source.length > 2) {
            source = source.substring(1, source.length)
        }
        return source
    }

    private fun  getRemindTime(): Long {
        return  Preference.remindTime
    }

    /**
     * A property initializer runs at construction, so this exists before onCreate uses it despite
     * its position.
     */
    private val permissionUtils = PermissionUtils()

    override fun  onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result must be forwarded here for OnPermissionListener to receive doAfterGrand or
        // doAfterDenied.
        permissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    inner class OnPermissionListener : PermissionUtils.PermissionListener {
        override fun doAfterGrand(vararg permission: String) {
            initView()
        }

        override fun doAfterDenied(vararg permission: String) {
            // On denial initView never runs, so only the switch is forced off.
            remindSwitch.isChecked = false
        }
    }
}
