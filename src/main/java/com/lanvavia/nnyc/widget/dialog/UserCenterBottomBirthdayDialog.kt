/*
 * Bottom sheet that lets the user pick a birthday on three wheels and reports it as year, month
 * and day strings. initContentView builds the year and month lists, wires the wheels, then
 * preselects the defaults passed to the constructor. The day list is rebuilt from the current year
 * and month whenever either wheel moves. The current picks live in three fields that the confirm
 * button hands to confirmCallback.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.DateUtils
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.renrilin.util.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class UserCenterBottomBirthdayDialog(
    context: Context,
    val defalutYear: String,
    val defalutMonth: String,
    val defalutDay: String
) : AbsBottomDialog(context) {
    /**
     * Assigned first in initContentView; the title setters and every helper read views through it,
     * so calling them before that throws.
     */
    lateinit var rootView: View

    private val yearItems = ArrayList<String>()
    private val monthItems = ArrayList<String>()
    private val dayItems = ArrayList<String>()

    /**
     * Null until initDefaultSelectItem runs; after that they track the wheel positions and are
     * what confirm sends.
     */
    private var yearSelected: String? = null
    private var monthSelected: String? = null
    private var daySelected: String? = null

    /**
     * Receives the three strings on confirm; the dialog is not dismissed here, so the callback
     * decides whether to close it.
     */
    var confirmCallback: ((year: String?, month: String?, day: String?) -> Unit)? = null

    override fun initContentView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_user_center_birthday, null)
        setTitle(R.string.choiceBirthday)
        initCalendarItems()
        initWheelView()
        initButtonTextView()
        // Runs last because it indexes into the lists built above and sets positions on wheels
        // whose adapters were just attached.
        initDefaultSelectItem()
        return rootView
    }

    private fun initButtonTextView() {
        rootView.findViewById<TextView>(R.id.cancelTextView).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.confirmTextView).setOnClickListener {
            confirmCallback?.invoke(yearSelected, monthSelected, daySelected)
        }
    }

    private fun initWheelView() {
        rootView.findViewById<WheelView>(R.id.yearWheelView).adapter =
            ArrayWheelAdapter(yearItems)
        rootView.findViewById<WheelView>(R.id.monthWheelView).adapter =
            ArrayWheelAdapter(monthItems)
        rootView.findViewById<WheelView>(R.id.yearWheelView).setCyclic(false)
        rootView.findViewById<WheelView>(R.id.monthWheelView).setCyclic(false)
        rootView.findViewById<WheelView>(R.id.yearWheelView)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    Log.d("BirthdayDialog", "currentYear: ${yearItems[index]}")
                    yearSelected = yearItems[index]
                    // A new year can change the month length, so the day list is rebuilt for the
                    // new pair and the old day position is reapplied so that daySelected comes
                    // from the fresh list.
                    updateDaysWheelView(yearSelected!!, monthSelected!!)
                    setCurrentDay(rootView.findViewById<WheelView>(R.id.dayWheelView).currentItem)
                }

            })
        rootView.findViewById<WheelView>(R.id.monthWheelView)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    Log.d("BirthdayDialog", "currentMonth: ${monthItems[index]}")
                    monthSelected = monthItems[index]
                    updateDaysWheelView(yearSelected!!, monthSelected!!)
                    setCurrentDay(rootView.findViewById<WheelView>(R.id.dayWheelView).currentItem)
                }

            })
    }

    private fun initCalendarItems() {
        yearItems.clear()
        monthItems.clear()
        val nowYear = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 1900 up to and including the current year, as unpadded strings.
        for (i in 1900..nowYear) {
            yearItems.add("$i")
        }
        for (i in 1..12) {
            // Months are padded to two digits, e.g. 3 becomes "03", so they fit the yyyy-MM-dd
            // pattern and match defaults given in that form.
            if (i < 10) {
                monthItems.add("0$i")
            } else {
                monthItems.add("$i")
            }
        }
    }

    // Rebuilds the day wheel with the number of days in the given month
    private fun updateDaysWheelView(year: String, month: String) {
        dayItems.clear()
        // The first of the month is parsed with yyyy-MM-dd and the day count is taken from that
        // date; the loop then pads each day, so 30 days give "01" to "30".
        val days: Int = DateUtils.getDaysOfMonth(
            DateTimeUtils.string2Date(
                "$year-$month-01",
                SimpleDateFormat("yyyy-MM-dd")
            )!!
        )
        for (i in 1..days) {
            if (i < 10) {
                dayItems.add("0$i")
            } else {
                dayItems.add("$i")
            }
        }
        rootView.findViewById<WheelView>(R.id.dayWheelView).adapter =
            ArrayWheelAdapter(dayItems)
        rootView.findViewById<WheelView>(R.id.dayWheelView).setCyclic(false)
        // The day listener is attached again on each rebuild, so daySelected is always read from
        // the current list.
        rootView.findViewById<WheelView>(R.id.dayWheelView)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    Log.d("BirthdayDialog", "currentDay: ${dayItems[index]}")
                    daySelected = dayItems[index]
                }

            })
    }

    private fun setCurrentDay(index: Int) {
        rootView.findViewById<WheelView>(R.id.dayWheelView).currentItem = index
        daySelected = dayItems[index]
    }

    private fun setCurrentYear(index: Int) {
        rootView.findViewById<WheelView>(R.id.yearWheelView).currentItem = index
        yearSelected = yearItems[index]
    }

    private fun setCurrentMonth(index: Int) {
        rootView.findViewById<WheelView>(R.id.monthWheelView).currentItem = index
        monthSelected = monthItems[index]
    }

    private fun initDefaultSelectItem() {
        // Days are built before any selection because setCurrentDay reads dayItems; defaults are
        // found by exact string match, so they need the same padding as the lists.
        updateDaysWheelView(defalutYear, defalutMonth)
        setCurrentYear(yearItems.indexOf(defalutYear))
        setCurrentMonth(monthItems.indexOf(defalutMonth))
        setCurrentDay(dayItems.indexOf(defalutDay))
    }


    override fun setTitle(title: CharSequence?) {
        rootView.findViewById<TextView>(R.id.titleTextView).text = title
    }

    override fun setTitle(titleId: Int) {
        rootView.findViewById<TextView>(R.id.titleTextView).text = context.getString(titleId)
    }
}
