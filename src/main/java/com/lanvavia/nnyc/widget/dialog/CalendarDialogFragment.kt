/*
 * Shows a calendar dialog pinned to the bottom of the screen where the user picks a day and gets
 * its timestamp back through a callback. showAllowingStateLoss stores the callback and puts the
 * starting timestamp into the arguments. onCreate seeds a StudyReportChangeDateViewModel with that
 * timestamp and observes its monthly data. onViewCreated sets up the calendar, the month header
 * and the listeners, then asks for the first month's data. Each month the user pages to triggers a
 * new data request; the observer marks the returned days on the calendar. Confirm hands the view
 * model's timestamp to the callback and dismisses, and onDismiss drops the callback.
 */
package com.lanvavia.nnyc.widget.dialog

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.viewmodel.StudyReportChangeDateViewModel
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import kotlinx.android.synthetic.main.dialog_calendar.view.*

class CalendarDialogFragment : DialogFragment() {

    private var viewModel: StudyReportChangeDateViewModel? = null
    private var selectedDateCallback: ((timestamp: Long) -> Unit)? = null
    // Nullable because arguments?.getLong yields null when the fragment has no arguments at all.
    private var timestamp: Long? = 0L
    private val calendarInterceptListener = CalendarInterceptListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key gives 0; missing arguments give null.
        timestamp = arguments?.getLong(KEY_TIMESTAMP, 0)

        initViewModel()
        observeViewModel()

        // Called in onCreate so the style is set before DialogFragment builds its dialog.
        setStyle(STYLE_NORMAL, R.style.CalendarDialogStyle)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog and its window exist.
        initWindow(dialog?.window)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_calendar, container, false)
    }

    private fun initViewModel() {
        viewModel = StudyReportChangeDateViewModel().apply {
            setCurrentCalendar(timestamp)
        }
    }

    private fun observeViewModel() {
        // Observes with the fragment as lifecycle owner, so updates stop when it is destroyed.
        // Each update replaces the marked days and installs the intercept listener, which blocks
        // days that have no mark.
        viewModel?.bindStudyDataMonthly?.observe(this, Observer<HashMap<String, Calendar>> {
            view!!.calendarView.setSchemeDate(it)
            view!!.calendarView.setOnCalendarInterceptListener(calendarInterceptListener)
        })
    }

    private fun initWindow(window: Window?) {
        window?.run {
            val params = attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
            attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCalendarView()
        initDateView()

        // Loads marks for the starting month; each value falls back to 0 when the view model is
        // absent.
        viewModel?.getStudyDataMonthly(
                viewModel?.getYear() ?: 0,
                viewModel?.getMonth() ?: 0,
                viewModel?.getDay() ?: 0
        )
    }

    private fun initCalendarView() {
        // Limits paging to the span from 2018-01-01 up to today, so future months cannot be
        // reached.
        view!!.calendarView
                ?.setRange(2018, 1, 1,
                        view!!.calendarView.curYear,
                        view!!.calendarView.curMonth,
                        view!!.calendarView.curDay)

        // Jumps to the starting date without a smooth scroll.
        view!!.calendarView?.scrollToCalendar(
                viewModel?.getYear() ?: 0,
                viewModel?.getMonth() ?: 0,
                viewModel?.getDay() ?: 0,
                false)

        view!!.calendarView?.monthViewPager?.overScrollMode = View.OVER_SCROLL_NEVER

        // A selection only updates the view model; the callback waits for confirm.
        view!!.calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                calendar?.run {
                    viewModel?.setCurrentCalendar(year, month, day)
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }
        })

        // Each page change asks for that month's data from day 1 and refreshes the header and both
        // neighbour labels.
        view!!.calendarView?.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                viewModel?.getStudyDataMonthly(year, month, 1)
                setTextViewDate(year, month)
                setTextViewPreviousMonth(viewModel?.getPreviousMonth(month))
                // The next-month label is hidden when isDateValid says the shown month is the last
                // one allowed.
                setTextViewNextMonth(viewModel?.getNextMonth(month), isDateValid(year, month))
            }
        })
    }

    private fun initDateView() {
        // Fills the header for the starting month with the same logic used on page changes.
        setTextViewDate(viewModel?.getYear(), viewModel?.getMonth())
        setTextViewPreviousMonth(viewModel?.getPreviousMonth(viewModel?.getMonth() ?: 0))
        setTextViewNextMonth(viewModel?.getNextMonth(viewModel?.getMonth() ?: 0),
                isDateValid(viewModel?.getYear() ?: 0, viewModel?.getMonth() ?: 0))

        view!!.textViewPreviousMonth.setOnClickListener {
            view!!.calendarView.scrollToPre()
        }

        view!!.textViewNextMonth.setOnClickListener {
            view!!.calendarView.scrollToNext()
        }

        view!!.textViewConfirm.setOnClickListener {
            // Falls back to 0 if there is no view model; dismissAllowingStateLoss avoids a crash
            // when state is already saved.
            selectedDateCallback?.invoke(viewModel?.getTimeStamp() ?: 0)
            dismissAllowingStateLoss()
        }
    }

    private fun setTextViewDate(year: Int?, month: Int?) {
        view!!.textViewDate.text = getString(R.string.year_month, year, month)
    }

    // Every caller leaves enable at true, so a non-null month always makes the label visible; a
    // null month leaves the label as it is.
    private fun setTextViewPreviousMonth(previousMonth: Int?, enable: Boolean = true) {
        previousMonth?.run {
            if (!enable) {
                view!!.textViewPreviousMonth.visibility = View.GONE
            } else {
                view!!.textViewPreviousMonth.visibility = View.VISIBLE
                view!!.textViewPreviousMonth.text = getString(R.string.month, this)
            }
        }
    }

    private fun setTextViewNextMonth(nextMonth: Int?, enable: Boolean = true) {
        nextMonth?.run {
            if (!enable) {
                view!!.textViewNextMonth.visibility = View.GONE
            } else {
                view!!.textViewNextMonth.visibility = View.VISIBLE
                view!!.textViewNextMonth.text = getString(R.string.month, this)
            }
        }
    }

    // In the current year a later month exists only below the range's last month: if the range
    // ends at month 6, month 5 gives true and month 6 gives false. Any other year gives true.
    private fun isDateValid(year: Int, month: Int): Boolean {
        return if (year == view!!.calendarView?.curYear ?: 0) {
            month < view!!.calendarView?.maxRangeCalendar?.month ?: 0
        } else {
            true
        }
    }

    private fun setSelectedDateCallback(selectedDateCallback: (timestamp: Long) -> Unit) {
        this.selectedDateCallback = selectedDateCallback
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Clears the callback so the dismissed fragment no longer holds the caller's lambda.
        selectedDateCallback = null
    }

    companion object {
        private const val KEY_TIMESTAMP = "key_time_stamp"

        fun showAllowingStateLoss(
                fragmentManager: FragmentManager,
                timestamp: Long,
                selectedDateCallback: (timestamp: Long) -> Unit
        ) {
            // The callback is held in a field, not in the arguments bundle.
            val fragment = CalendarDialogFragment().apply {
                setSelectedDateCallback(selectedDateCallback)
            }
            val bundle = Bundle()
            bundle.putLong(KEY_TIMESTAMP, timestamp)
            fragment.arguments = bundle
            // A new fragment has no tag yet, so it is added with a null tag.
            fragmentManager.beginTransaction().add(fragment, fragment.tag).commitAllowingStateLoss()
        }
    }
}
