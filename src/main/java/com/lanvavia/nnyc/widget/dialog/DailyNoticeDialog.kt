/*
 * Shows a centered, non-cancelable dialog where the user picks a daily reminder time on three
 * wheels: hours 00 to 23, a fixed ":" separator, and minutes in 15-minute steps. show refills the
 * shared lists and builds the picker inside the dialog's container, preselecting the hour and
 * minute from UserPreference's main study time. Confirming makes the picker report its selection,
 * which stores Preference.remindTime and passes the Calendar to the callback. Cancelling closes
 * the dialog and opens a hint dialog. The lists and picker live on this singleton, so each show
 * replaces them.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.manager.NewRemindCalendarManager
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import java.util.Calendar

object DailyNoticeDialog {

    /**
     * Assigned in initOptionPicker during show; the positive button reads it, so it must be built
     * before that click can happen.
     */
    private lateinit var optionPicker: OptionsPickerView<TimeBean>

    /**
     * Because entries run 0 to 23 in order, an index into this list equals the hour it shows.
     */
    private val hourList = ArrayList<TimeBean>()
    private val minuteList = ArrayList<TimeBean>()
    private val pointList = ArrayList<TimeBean>()
    fun show(context: Context?,callbak:(Calendar)->Unit): Dialog? {
        // A null context gives no dialog, and the callback is never called.
        return if (context == null) {
            null;
        } else {

            // Must run before initOptionPicker, which looks up the preselected indexes in these
            // lists.
            initTime()
            val dialog = Dialog(context, R.style.CustomStyleDialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_notice, null)
            val layout = view.findViewById<FrameLayout>(R.id.container)

            initOptionPicker(context ,layout,callbak)

            view.findViewById<ShapeTextView>(R.id.textNegative).setOnClickListener {
                dialog.dismiss()
                negativeDialog(context)
            }

            view.findViewById<ShapeTextView>(R.id.textPositive).setOnClickListener {
                // returnData makes the picker fire onOptionsSelect with the current wheel
                // positions, so the time is saved and the callback runs before the dialog closes.
                optionPicker.returnData()
                dialog.dismiss()
            }
            val window = dialog.window;
            window?.decorView?.setPadding(0, 0, 0, 0)
            val useParams = window?.attributes
            // 透明度
            useParams?.dimAmount = 0.8f
            //设置宽高
            useParams?.width = getDimenIntValue(R.dimen.dp_342)
            useParams?.height = getDimenIntValue(R.dimen.dp_500)

            window?.attributes = useParams
            //设置显示位置
            window?.setGravity(Gravity.CENTER)
            dialog.setContentView(view)
            // With back press and outside touches disabled, the two buttons are the only ways to
            // close it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            dialog
        }
    }

    private fun initOptionPicker(context: Context,decorView:ViewGroup,callbak: (Calendar)->Unit) {
        var calendar = Calendar.getInstance()
        // Only hour and minute are replaced on selection, so the date part of the saved study time
        // carries through to the stored value.
        calendar.timeInMillis = UserPreference.getMainStudyTime()

        var hourIndex = getTimeIndex(calendar, Calendar.HOUR_OF_DAY, hourList)
        var minuteIndex = getTimeIndex(calendar, Calendar.MINUTE, minuteList)

        println("initOptionPicker  hourIndex = $hourIndex")
        println("initOptionPicker  minuteIndex = $minuteIndex")

        // Wheels start at hourIndex, 0 (the separator) and minuteIndex. A selection is reported
        // only when returnData is called.
        optionPicker = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            // The middle index always points at the single ":" entry and is ignored.
            override fun onOptionsSelect(optionsHour: Int, pointIndex: Int, nminute: Int, v: View?) {
                println("hour: ${hourList[optionsHour].time }" + "   nminute: ${minuteList[nminute].time}")

                // The index is used directly as the hour, which holds because hourList[i] shows i.
                calendar.set(Calendar.HOUR_OF_DAY, optionsHour)
                // For example, nminute 2 reads "30" and sets minute 30.
                calendar.set(Calendar.MINUTE, minuteList[nminute].time.toInt())
                Preference.remindTime = calendar.timeInMillis

                callbak(calendar)
            }
        })
            .setSelectOptions( hourIndex, 0, minuteIndex)
            .setLayoutRes(R.layout.layout_daily_wheel) {
            }
            .setDecorView(decorView)
            .setContentTextSize(getRealSPValue(R.dimen.sp_20))
            .setTextColorCenter(getColorValue(R.color.black_323232))
            .setDividerColor(getColorValue(R.color.orange_FBA217))
            .setBgColor(Color.WHITE)
            .setOutSideColor(Color.WHITE)
            .setLineSpacingMultiplier(1.9f)
            .setCyclic(false, false, false)
            .build<TimeBean>()

        optionPicker.setNPicker(hourList, pointList, minuteList)
        optionPicker.show()
    }

    private fun initTime() {
        // 重复打开时避免列表重复填充
        hourList.clear()
        minuteList.clear()
        pointList.clear()

        for (i in 0..23) {
            hourList.add(getTimeBean(i))
        }


        // Yields 0, 15, 30 and 45, displayed as 00, 15, 30 and 45.
        for (i in 0..45 step 15) {
            minuteList.add(getTimeBean(i))
        }

        pointList.add(TimeBean(":"))
    }

    /**
     * Sets hour and minute, stores the time with the reminder status turned on, and adds a
     * calendar event at that time through NewRemindCalendarManager.
     */
    private fun saveRemindTime(context: Context, calendar: Calendar, hourIndex: Int, minuteIndex: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hourIndex)
        calendar.set(Calendar.MINUTE, minuteIndex)
        Preference.remindTime = calendar.timeInMillis
        Preference.remindStatus = true

        NewRemindCalendarManager.insertCalendar(context,"念念有词",calendar.timeInMillis,"每日背单词")
    }

    private fun getTimeBean(time: Int): TimeBean {
        return when {
            // Pads single digits so that 5 becomes "05", while 12 stays "12".
            time < 10 -> {
                TimeBean(("0" + time))
            }
            else -> {
                TimeBean((time.toString()))
            }
        }
    }

    /**
     * Returns the position whose numeric value matches the calendar field, or 0 when nothing
     * matches.
     */
    private fun getTimeIndex(calendar: Calendar, type: Int, data: ArrayList<TimeBean>): Int {
        var hour = calendar.get(type)

        // Minutes snap down to 0 or 30. For example, 47 becomes 30, which is index 2, so 15 and 45
        // are never preselected.
        if (type == Calendar.MINUTE) {
            hour = if (hour < 30) {
                0
            } else {
                30
            }
        }else {
            // Padding then parsing leaves the hour unchanged: 9 becomes "09" and then 9, which
            // gives index 9.
            hour = getTimeBean(hour).time.toInt()
        }

        for (i in 0 until data.size) {
            if (data.get(i).time.toInt() == hour) {
                return i
            }
        }

        return 0
    }

    /**
     * Shown after the user declines, pointing to where the reminder can be set later. It has a
     * single confirming button.
     */
    fun negativeDialog(context: Context ) {
        var dialog = CommonDialog.Builder(context)
            .setTitle("提示")
            .setContentText("您随时可以在 “我的”->“每日提醒设置”\n中设置提醒")
            .setPositiveButton("好的")
            .create()

        dialog?.show()
    }
}
