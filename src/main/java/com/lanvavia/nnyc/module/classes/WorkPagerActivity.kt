/*
 * Shows a homework report for one piece of work: the activity reads a work id from its launch
 * intent, asks ClassViewModel for the report, and renders it in a RecyclerView. When the LiveData
 * emits, the report itself becomes the header row (student, class, finish time, accuracy ring) and
 * its list becomes one row per word. The observer must be registered before the request is made.
 * Word rows either show a single green all-correct mark or up to three grey error counts.
 */
package com.lanvavia.nnyc.module.classes

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.activity_work_pager.*
import kotlinx.android.synthetic.main.item_work_pager.view.*
import kotlinx.android.synthetic.main.item_work_pager_head.view.*

class WorkPagerActivity : BaseActivity() {

    // Set from the intent extra in initView; it stays 0 when the extra is absent.
    private var workId: Long = 0

    // The provider reuses the ClassViewModel already held for this activity; the factory only runs
    // on first use and builds it with no arguments.
    private val viewModel: ClassViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ClassViewModel() as T
            }
        })[ClassViewModel::class.java]
    }

    private val adapter: WorkReportAdapter by lazy {
        WorkReportAdapter()
    }

    // observer() runs before initData() so that the report reaching workReportData is delivered to
    // the adapter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_pager)
        observer()
        initView()
        initData()
    }

    private fun initView() {
        workId = intent.getLongExtra("work_id", 0L)

        actionBarView.setTitle("作业报告")
        actionBarView.setTitleBold(true)


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun initData() {
        viewModel.getWorkReport(workId)
    }

    // The report fills both the header slot and the item list, then one full refresh redraws both;
    // a null emission is ignored.
    private fun observer() {
        viewModel.workReportData.observe(this, Observer {
            it?.apply {
                adapter.addHeaderData(this)
                adapter.addItemDataList(this.list)
                adapter.notifyDataSetChanged()
            }
        })
    }

    // Header and item rows use different holder layouts; what decides which slot a position maps
    // to is left to ListRecyclerViewAdapter.
    class WorkReportAdapter : ListRecyclerViewAdapter() {
        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ReportHeaderHolder(viewGroup, R.layout.item_work_pager_head)
        }

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ReportHolder(viewGroup, R.layout.item_work_pager)
        }

    }

    // A null accuracy draws an empty progress ring, and the text size is set again on every bind.
    class ReportHeaderHolder(viewGroup: ViewGroup?, layoutRes: Int) : RecyclerViewHolder<WorkReportData>(viewGroup, layoutRes) {
        override fun onBind(data: WorkReportData?) {
            data?.apply {
                itemView.textUserName.text = this.studentName
                itemView.textClassName.text = "班级：" + this.grade
                itemView.textFinishTime.text = this.finishWorkDate + "完成作业"
                itemView.progressBar.setTextSize(getRealSPValue(R.dimen.sp_14))
                itemView.progressBar.setProgress(this.accuracy ?: 0)
            }
        }
    }

    // Holders are recycled, so every bind sets the text, drawable, colour and visibility of each
    // status label rather than relying on earlier state.
    class ReportHolder(viewGroup: ViewGroup?, layoutRes: Int) : RecyclerViewHolder<WordInfo>(viewGroup, layoutRes) {
        override fun onBind(data: WordInfo?) {
            data?.apply {
                itemView.textWord.text = this.word
                itemView.textDescribe.text = "${this.paraphrase?.k} ${this.paraphrase?.v}"

                // Null counts count as 0. Only when all three are 0 does the row show the
                // all-correct label and hide the other two, returning early.
                if ((this.wordMeanError ?: 0) == 0 && (this.writeError ?: 0) == 0 && (this.listenError
                                ?: 0) == 0) {
                    itemView.textDesStatus.text = "全对"
                    itemView.textDesStatus.setDrawable(0, R.drawable.icon_hook_green)
                    itemView.textDesStatus.setTextColor(Color.parseColor("#7acc33"))

                    itemView.textDesStatus.visibility = View.VISIBLE
                    itemView.textSpellStatus.visibility = View.GONE
                    itemView.textListenStatus.visibility = View.GONE
                    return
                }

                // Clears the green hook and colour a recycled holder may still carry from an
                // all-correct row.
                itemView.textDesStatus.setDrawable(0, 0)
                itemView.textDesStatus.text = "词义错${this.wordMeanError ?: 0}次"
                itemView.textDesStatus.setTextColor(getColorValue(R.color.gray_888888))
                // Each label shows only for a positive count. For example, wordMeanError=2,
                // writeError=null and listenError=1 show "词义错2次" and "听音错1次" while the spelling
                // label is gone.
                itemView.textDesStatus.visibility = if ((this.wordMeanError ?: 0) > 0) View.VISIBLE else View.GONE

                itemView.textSpellStatus.setDrawable(0, 0)
                itemView.textSpellStatus.text = "拼写错${this.writeError ?: 0}次"
                itemView.textSpellStatus.setTextColor(getColorValue(R.color.gray_888888))
                itemView.textSpellStatus.visibility = if ((this.writeError ?: 0) > 0) View.VISIBLE else View.GONE

                itemView.textListenStatus.setDrawable(0, 0)
                itemView.textListenStatus.text = "听音错${this.listenError ?: 0}次"
                itemView.textListenStatus.setTextColor(getColorValue(R.color.gray_888888))
                itemView.textListenStatus.visibility = if ((this.listenError ?: 0) > 0) View.VISIBLE else View.GONE
            }
        }
    }


    companion object {
        fun start(context: Context?, workId: Long?) {
            // A null context skips the launch silently.
            context ?: return
            val intent = Intent(context, WorkPagerActivity::class.java)
            intent.putExtra("work_id", workId)
            context.startActivity(intent)
        }
    }
}
