/*
 * A bottom dialog with two wheels for choosing a year and a month, which hands the choice to
 * confirmCallback. initContentView inflates into rootView, builds the year and month lists,
 * attaches them to the wheels, wires the buttons and selects the defaults, in that order, since
 * each step reads what the one before set. yearSelected and monthSelected follow the wheels
 * through their listeners and are what confirm reports. Confirming does not close the dialog;
 * dismissing, including through cancel, fires dismissCallback.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

import java.util.Calendar

//打卡时间选择器
class PunchTimeBottomDialog(
    context: Context,
    private val defaultYear: String, //默认年
    private val defaultMonth: String, //默认月
    val title:String //标题内容
) :
    AbsBottomDialog(context) {
    /**
     * Set only in initContentView; both setTitle overrides read it, so calling them earlier throws
     * for an uninitialized lateinit.
     */
    lateinit var rootView: View
    private val yearItems: MutableList<String> = mutableListOf()
    private val monthItems: MutableList<String> = mutableListOf()

    private var yearSelected: String = defaultYear
    private var monthSelected: String = defaultMonth
    var confirmCallback: ((year: String, month: String) -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    //最远的时间
    private val farthestYear = 2018

    override fun initContentView(): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_punch_time, null)
        this.setTitle(R.string.choiceBirthday)
        initCalendarItems()
        initWheelView()
        initButtonTextView()
        initDefaultSelectItem()
        return rootView
    }

    private fun initButtonTextView() {
        rootView.findViewById<TextView>(R.id.cancelTextView).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.confirmTextView).setOnClickListener {
            // Months are held as two digits plus the month suffix, so the suffix is stripped and
            // the callback receives, for example, "03".
            confirmCallback?.invoke(yearSelected, monthSelected.replace("月", ""))
        }
    }

    private fun initWheelView() {
        rootView.findViewById<WheelView>(R.id.yearWheelView).apply {
            adapter = ArrayWheelAdapter(yearItems)
        }
        rootView.findViewById<WheelView>(R.id.monthWheelView).apply {
            adapter = ArrayWheelAdapter(monthItems)
        }
        rootView.findViewById<WheelView>(R.id.yearWheelView).setCyclic(false)
        rootView.findViewById<WheelView>(R.id.monthWheelView).setCyclic(false)

        rootView.findViewById<WheelView>(R.id.yearWheelView).setOnItemSelectedListener(
            object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    yearSelected = yearItems[index]
                }
            }
        )
        rootView.findViewById<WheelView>(R.id.monthWheelView).setOnItemSelectedListener(
            object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    monthSelected = monthItems[index]
                }
            }
        )
        // Replaces the resource title set earlier in initContentView with the constructor title.
        this.setTitle(title)
    }

    private fun initCalendarItems() {
        yearItems.clear()
        monthItems.clear()
        // The years run from the smaller of defaultYear and farthestYear up to the larger of
        // defaultYear and the current year; for example defaultYear "2020" gives 2018 through the
        // current year. defaultYear must parse as an Int or this throws.
        var lastDefaultYear =
            Calendar.getInstance().get(Calendar.YEAR)
        if (defaultYear.toInt() > lastDefaultYear) {
            lastDefaultYear = defaultYear.toInt()
        }
        var firstDefaultYear = defaultYear.toInt()
        if (defaultYear.toInt() > farthestYear) {
            firstDefaultYear = farthestYear
        }
        for (i in firstDefaultYear..lastDefaultYear) {
            yearItems.add(i.toString())
        }
        (1..12).forEach {
            // Single-digit months are zero padded so they match the two-digit form looked up in
            // initDefaultSelectItem and stripped on confirm.
            if (it < 10) {
                monthItems.add("0${it}月")
            } else {
                monthItems.add("${it}月")
            }
        }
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
        setCurrentYear(yearItems.indexOf(defaultYear))
        // defaultMonth must be two digits, such as "03", to be found in monthItems; defaultYear
        // falls inside the range built in initCalendarItems.
        setCurrentMonth(monthItems.indexOf("${defaultMonth}月"))
    }

    override fun setTitle(title: CharSequence?) {
        rootView.findViewById<TextView>(R.id.titleTextView).apply {
            text = title
        }
    }

    override fun setTitle(titleId: Int) {
        rootView.findViewById<TextView>(R.id.titleTextView).apply {
            text = context.getString(titleId)
        }
    }

    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke()
    }
}
