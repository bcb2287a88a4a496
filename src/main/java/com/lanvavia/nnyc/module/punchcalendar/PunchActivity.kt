/*
 * Runs a punch-in calendar screen: a month calendar with marked days, summary totals, and a list
 * of the selected day's words. onCreate builds PunchViewModel first, then registers observers on
 * its LiveData, then wires the views and adapter, and only then requests month and day data.
 * Calendar selection and month paging call back into the view model, and its LiveData results are
 * pushed into the calendar, text views and list adapter by the observers. The view model's
 * currentCalendar supplies the starting date, the end of the selectable range, and the date used
 * by the month picker and the footer link.
 */
package com.lanvavia.nnyc.module.punchcalendar

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.PunchWordListAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.dialog.PunchTimeBottomDialog
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import kotlinx.android.synthetic.main.activity_punch.*
import kotlinx.android.synthetic.main.layout_punch_day_footer.view.*
import kotlinx.android.synthetic.main.layout_punch_day_header.view.*

class PunchActivity: BaseActivity() {
    // Points into the list header inflated in initView; the bindHeaderDate observer writes into
    // it.
    private var wordListHeaderTextView: TextView? = null
    // Footer link inside the list; clicking it opens the study report for the view model's current
    // calendar time.
    var wordListFooterTextView: TextView? = null
    private var punchViewModel: PunchViewModel? = null
    private var punchWordListAdapter: PunchWordListAdapter? = null
    // Handed to the adapter, which shows it when the list has no items.
    private var emptyView: View? = null

    override fun hasStatusBarDark(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarManager.statusBarTranslucent(window)
        setContentView(R.layout.activity_punch)
        initViewModel()
        observeViewModel()
        initView()
        initData()
    }

    private fun initData() {
        punchViewModel?.run {
            // When currentCalendar is null, the elvis defaults make both requests use year 0,
            // month 0 and day 0.
            getMonthPunchData(currentCalendar?.year ?: 0, currentCalendar?.month ?: 0)
            getDayPunchData(currentCalendar?.year ?: 0, currentCalendar?.month ?: 0, currentCalendar?.day ?: 0)
        }
    }

    private fun observeViewModel() {
        // A null month result clears every mark; otherwise the result replaces the calendar's
        // scheme dates.
        punchViewModel?.bindMonthData?.observe(this, Observer { result ->
            if (result == null) {
                calendarView.clearSchemeDate()
            } else {
                calendarView.setSchemeDate(result)
            }
        })

        punchViewModel?.bindDayData?.observe(this, Observer { result ->
            result?.run {
                // The list is cast without a check, so its elements must be MultiItemEntity
                // objects.
                punchWordListAdapter?.setNewData(list as List<MultiItemEntity>?)
            }
        })

        punchViewModel?.bindTitleDate?.observe(this, Observer { dateTitle ->
            textViewMonth.text = dateTitle
        })

        punchViewModel?.bindTotalLearnTime?.observe(this, Observer { totalTime ->
            insistStudyTimeTextView.text = totalTime
        })

        punchViewModel?.bindTotalLearnWords?.observe(this, Observer { totalWords ->
            insistStudyWordTextView.text = totalWords
        })

        punchViewModel?.bindInsistentDay?.observe(this, Observer { totalDay ->
            insistStudyTextView.text = totalDay
        })

        punchViewModel?.bindHeaderDate?.observe(this, Observer { headerDate ->
            wordListHeaderTextView?.text = headerDate
        })

        punchViewModel?.bindEmptyView?.observe(this, Observer {
        })
    }

    /**
     * 初始化
     */
    private fun initView() {
        calendarView.run {
            val currentYear = punchViewModel?.currentCalendar?.year ?: 0
            val currentMonth = punchViewModel?.currentCalendar?.month ?: 0
            val currentDay = punchViewModel?.currentCalendar?.day ?: 0
            // The selectable range runs from 1 January 2018 to the view model's current date, so
            // the initial date is the last selectable day.
            setRange(2018, 1, 1, currentYear, currentMonth, currentDay)
            // The false flag jumps to the date without a smooth scroll.
            scrollToCalendar(currentYear, currentMonth, currentDay, false)
            // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll glow on the month pager.
            monthViewPager.overScrollMode = 2
        }

        calendarView.run {
            setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }

                // Every selection, whether clicked or not, reloads the list for that day.
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    calendar?.run {
                        punchViewModel?.getDayPunchData(calendar.year, calendar.month, calendar.day)
                    }
                }
            })
            setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
                // Paging to another month requests that month's marks, which arrive through
                // bindMonthData.
                override fun onMonthChange(year: Int, month: Int) {
                    punchViewModel?.getMonthPunchData(year, month)
                }
            })
        }

        // Starts empty; rows arrive later through the bindDayData observer.
        punchWordListAdapter = PunchWordListAdapter(null)
        punchWordListAdapter?.bindToRecyclerView(punchRecyclerView)
        punchRecyclerView.layoutManager = LinearLayoutManager(this)
        punchRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint()

            init {
                paint.color = this@PunchActivity.getColorValue(R.color.line_or_hint_text_color)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item, header and footer included, gets a 0.5dp bottom gap; onDraw paints a
                // line in it only under children tagged "title".
                outRect.bottom = ScreenHelper.dip2px(0.5f)
            }

            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // The last attached child never gets a divider. With 5 children, only
                // indices 0 to 3 are checked.
                val viewCount = parent.childCount - 1
                for (i in 0 until viewCount) {
                    val child = parent.getChildAt(i)
                    if (child.tag == "title") {
                        // The line is inset 16dp from each side and fills the 0.5dp gap below the
                        // child.
                        canvas.drawRect(child.left.toFloat() + ScreenHelper.dip2px(16f), child.bottom.toFloat(), child.right.toFloat() - ScreenHelper.dip2px(16f), child.bottom.toFloat() + ScreenHelper.dip2px(0.5f), paint)
                    }
                }
            }
        })
        // header
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_punch_day_header, null, false)
        wordListHeaderTextView = headerView.punchHeadContent
        punchWordListAdapter?.addHeaderView(headerView)

        // footer
        val footerView = LayoutInflater.from(this).inflate(R.layout.layout_punch_day_footer, null, false)
        wordListFooterTextView = footerView.textViewGoToStudyReport
        punchWordListAdapter?.addFooterView(footerView)

        emptyView = LayoutInflater.from(this).inflate(R.layout.punch_empty_view, null)
        punchWordListAdapter?.setEmptyView(emptyView)
        // Each view listed in dateGroup opens the same month picker.
        dateGroup.referencedIds.forEach {
            findViewById<View>(it).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The picker starts from the view model's current date, not from the month
                    // being shown in the calendar.
                    val timeYear = punchViewModel?.currentCalendar?.year ?: 0
                    val timeMonth = punchViewModel?.currentCalendar?.month ?: 0
                    showTimeDialog(timeYear, timeMonth)
                }
            })
        }
        imageViewBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        wordListFooterTextView?.setOnClickListener {
            val time = punchViewModel?.currentCalendar?.timeInMillis ?: 0L
            // The millisecond time is divided by 1000 to pass seconds, for example 1,500,000 ms
            // becomes 1500; a null calendar passes 0.
            RouterHelper.goStudyReport(time / 1000, true, false)
        }
    }

    fun showTimeDialog(year: Int, month: Int) {
        val local = month.toString()
        // Single-digit months are zero-padded: 3 becomes "03", while 11 stays "11".
        val date = if (month < 10) "0$local" else local
        val dialog = PunchTimeBottomDialog(this, year.toString(), date, getString(R.string.punch_select_time))
        // The dialog closes on confirm even when either value is null, in which case the calendar
        // does not move.
        dialog.confirmCallback = { selectedYear, selectedMonth ->
            if (selectedYear != null && selectedMonth != null) {
                // Jumps to day 1 of the chosen month; "2019" and "03" parse to 2019 and 3, and a
                // non-numeric string would throw NumberFormatException.
                calendarView.scrollToCalendar(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth), 1, false)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun initViewModel() {
        // The factory always returns a new PunchViewModel; the unchecked cast only holds because
        // get asks for PunchViewModel::class.java.
        punchViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return PunchViewModel() as T
            }

        }).get(PunchViewModel::class.java)

    }


    companion object {
        fun launcher(context: Context?) {
            // A null context means nothing is started.
            context?.run {
                val intent = Intent()
                intent.setClass(context, PunchActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
