/*
 * Shows the user's class homework list, with ClassViewModel loading classes and homework and
 * WorkAdapter and WorkHolder drawing one row per homework. onCreate registers the LiveData
 * observers first, then builds the action bar and list. If the intent carries a "work_data" extra,
 * it starts that homework at once. onStart reloads both lists each time the screen becomes
 * visible. Each row's button is styled and wired by homework type and noStatus. Starting any
 * homework first hands the books it uses, named through bookHashMap, to BookManager for a download
 * check.
 */
package com.lanvavia.nnyc.module.classes

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.adapter.holder.empty.EmptyDataHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshMainPageWordNumberEvent
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.manager.BookManager
import com.lanvavia.nnyc.module.study.ShareStudyActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.dialog.JoinClassDialog
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.activity_work_list.*
import kotlinx.android.synthetic.main.item_classes_work.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so other screens can open it by route string.
 */
@Route(path = "/study/workList")
class WorkListActivity : BaseActivity() {

    /**
     * Size of the last class list received; the menu icon opens ClassListActivity when it is above
     * 1 and the drop-down menu otherwise.
     */
    private var classCount = 0
    /**
     * Book id to book name. It is set from the intent extra in onCreate and replaced by every
     * workListData emission; checkBookDownload looks up book names here.
     */
    private var bookHashMap: Map<Long, String> = linkedMapOf()

    /**
     * Stays empty until exactly one class arrives and initMenu fills it, so with zero classes the
     * drop-down has no entries.
     */
    private var menuList: List<MenuPopWindow.MenuBean> = mutableListOf()
    /**
     * The factory builds ClassViewModel with its no-argument constructor; ViewModelProviders
     * reuses a stored instance for this activity when one exists.
     */
    private val viewModel: ClassViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ClassViewModel() as T
            }
        }).get(ClassViewModel::class.java)
    }

    override fun hasStatusBarDark(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_list)
        // Observers are attached before initData runs in onStart, so the first results of both
        // requests reach the UI.
        observer()
        initActionbar()
        initView()
        // A wrong extra type just gives null through as?; the catch keeps the screen open if
        // starting the homework throws.
        try {
            val workData = intent.getSerializableExtra("work_data") as? WorkData
            // Filled before the dispatch below, because initData has not run yet and
            // checkBookDownload would otherwise find no book names.
            bookHashMap = workData?.hashkey ?: linkedMapOf()
            workData?.apply {
                // Same type split as WorkHolder.onBind: 1 goes to punchWork, 2 and 3 go to
                // reviewWork, any other value starts nothing.
                when (type) {
                    1 -> {
                        punchWork(workData)
                    }
                    2, 3 -> {
                        reviewWork(workData)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every return to the foreground, so finishing a task or joining a class shows
        // fresh lists.
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // First access here creates the lazy WorkAdapter.
        recyclerView.adapter = workAdapter

        textWorkCode.setOnClickListener {
            joinClass()
        }
    }

    private fun initActionbar() {
        actionBarView.setTitleColor(Color.WHITE)
        actionBarView.setBackIcon(R.drawable.icon_white_back)
        actionBarView.setTitleBold(true)

        actionBarView.setClickBackListener(View.OnClickListener { back() })

        // The drop-down is anchored to the action bar, shifted right by screen width minus 144dp
        // and up by 18dp.
        val holder = ImageMenuViewHolder({
            if (classCount > 1) {
                ClassListActivity.start(this@WorkListActivity)
            } else {
                MenuPopWindow.showMenuDropDown(
                    this,
                    menuList,
                    actionBarView,
                    ScreenHelper.screenWidth - getDimenIntValue(R.dimen.dp_144),
                    -getDimenIntValue(R.dimen.dp_18)
                )
            }
        }).setImagePadding(0, 0, getDimenIntValue(R.dimen.dp_20), 0)

        actionBarView.addMenu(holder, R.drawable.icon_more_white_hor)
    }

    private fun initData() {
        // Two independent requests; their results come back through the observers set in
        // observer().
        viewModel.getClassList()
        viewModel.getWorkList()
    }

    private fun observer() {
        // A null list is ignored. An empty list sets classCount to 0 and leaves the title
        // unchanged. With one class, the title is its name and the menu is built for its id, using
        // 0 when classId is null.
        viewModel.classListData.observe(this, Observer { list ->
            list?.apply {
                classCount = list.size

                if (list.isNotEmpty()) {
                    if (list.size > 1) {
                        actionBarView.setTitle("${classCount}个班级")
                    } else {
                        actionBarView.setTitle(list[0].className)
                        initMenu(list[0].classId ?: 0)
                    }
                }
            }

        })

        viewModel.workListData.observe(this, Observer {
            it?.apply {
                bookHashMap = hashkey ?: linkedMapOf()

                // Cleared first, because onStart reloads add the rows again and would duplicate
                // them otherwise.
                workAdapter.clear()

                val workList = list
                if (workList.isNullOrEmpty()) {
                    // With no homework, a single header entry is added, for which WorkAdapter
                    // builds the empty-state holder.
                    workAdapter.addHeaderData(Unit)
                } else {
                    workAdapter.addItemDataList(workList)
                }

                workAdapter.addItemDataList(null)
                workAdapter.notifyDataSetChanged()
            }
        })

        viewModel.joinClassResult.observe(this, Observer {
            // Comparing with true also skips a null result; a successful join reloads both lists.
            if (it == true) {
                initData()
            }
        })
    }

    /**
     * Each menu lambda captures classId, so the list has to be rebuilt whenever the single class
     * changes.
     */
    private fun initMenu(classId: Long) {
        menuList = listOf(
            MenuPopWindow.MenuBean(R.drawable.icon_class_detail, "班级详情") {
                ClassDetailActivity.start(this@WorkListActivity, classId)
            },
            MenuPopWindow.MenuBean(R.drawable.icon_add_circle_black, "添加班级") {
                joinClass()
            }
        )
    }

    private fun joinClass() {
        JoinClassDialog(this) { classCode ->
            viewModel.joinClass(classCode)
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 returning RESULT_OK closes this screen through back(), just as the back
        // button does.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            back()
        }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Every exit path comes through here, so the main page always gets the refresh event before
     * this activity finishes.
     */
    private fun back() {
        EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
        finish()
    }

    /**
     * Lazy, so the adapter exists only after initView touches it.
     */
    private val workAdapter by lazy { WorkAdapter() }

    inner class WorkAdapter : ListRecyclerViewAdapter() {

        /**
         * Empty-state header: work image and the "暂无作业" title.
         */
        override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return EmptyDataHolder(parent) { image, tvTitle, _ ->
                image.setImageResource(R.drawable.image_work_empty)
                tvTitle.text = "暂无作业"
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return WorkHolder(parent, R.layout.item_classes_work)
        }
    }

    /**
     * Holders are recycled, so each listed noStatus branch sets textAction's text, visibility and
     * listener, plus the visibility of the progress bar and status image. A status that is not
     * listed changes none of them.
     */
    inner class WorkHolder(parent: ViewGroup?, res: Int) : RecyclerViewHolder<WorkData>(parent, res) {
        override fun onBind(data: WorkData?) {
            data?.apply {
                itemView.textWorkName.text = workName
                // String templates print "null" for a missing className or dateDesc.
                itemView.textTimeEnd.text = "${className} | ${dateDesc}"

                when (type) {
                    1 -> {
                        punchCard(data)
                    }

                    2, 3 -> {
                        wordReviewStudy(data)
                    }
                }
            }
        }

        private fun wordReviewStudy(data: WorkData) {

            // Percent progress with a fixed max of 100, with null read as 0; for example, progress
            // 40 shows "完成40%" and a bar 40/100 full.
            itemView.textProgress.text = "完成${data.progress ?: 0}%"
            itemView.progressBar.max = 100
            itemView.progressBar.progress = data.progress ?: 0

            // Statuses 1 and 3 open reviewWork, and 3 also shows the unfinished image. Statuses 2
            // and 4 style the button as completed and open WorkPagerActivity with the workId.
            when (data.noStatus) {
                1 -> {
                    normalState("做作业")

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.GONE
                    itemView.progressBar.visibility = View.VISIBLE

                    itemView.textAction.setOnClickListener {
                        reviewWork(data)
                    }
                }

                3 -> {
                    normalState("补作业")

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.progressBar.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.VISIBLE
                    itemView.imageStatus.setImageResource(R.drawable.image_work_unfinished)

                    itemView.textAction.setOnClickListener {
                        reviewWork(data)
                    }
                }

                2, 4 -> {
                    completedState("查看报告")

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.progressBar.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.VISIBLE
                    itemView.imageStatus.setImageResource(R.drawable.image_work_finished)

                    itemView.textAction.setOnClickListener {
                        WorkPagerActivity.start(itemView.context, data.workId)
                    }
                }

            }
        }

        private fun punchCard(data: WorkData) {
            // Day-based progress: clockDayNum 3 and dayNum 7 give "完成3/7天" and a bar 3/7 full. A
            // null dayNum makes the max 0.
            itemView.textProgress.text = "完成${data.clockDayNum ?: 0}/${data.dayNum ?: 0}天"
            itemView.progressBar.max = data.dayNum ?: 0
            itemView.progressBar.progress = data.clockDayNum ?: 0

            // 1 starts the punch task, 2 opens ShareStudyActivity, and 3 disables the button and
            // removes its listener. 4 and 5 hide the button and show the unfinished or finished
            // image instead.
            when (data.noStatus) {
                1 -> {
                    normalState("做作业")

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.GONE
                    itemView.progressBar.visibility = View.VISIBLE

                    itemView.textAction.setOnClickListener {
                        punchWork(data)
                    }
                }

                2 -> {
                    normalState("去打卡")

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.GONE
                    itemView.progressBar.visibility = View.VISIBLE

                    itemView.textAction.setOnClickListener {
                        // Missing counts pass 0, and the book is the first in bookIdList, or 0
                        // when the list is null or empty.
                        ShareStudyActivity.start(
                            itemView.context,
                            data.studyWords ?: 0,
                            data.studyDays ?: 0,
                            data.bookIdList?.getOrNull(0) ?: 0,
                            StudyTaskType.WORK_PUNCH_REVIEW.type,
                            false
                        )
                    }
                }

                3 -> {
                    disableState("今日已打卡")
                    itemView.textAction.setOnClickListener(null)

                    itemView.textAction.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.GONE
                    itemView.progressBar.visibility = View.VISIBLE
                }

                4 -> {
                    itemView.textAction.visibility = View.GONE
                    itemView.textAction.setOnClickListener(null)
                    itemView.progressBar.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.VISIBLE
                    itemView.imageStatus.setImageResource(R.drawable.image_work_unfinished)
                }

                5 -> {
                    itemView.textAction.visibility = View.GONE
                    itemView.textAction.setOnClickListener(null)
                    itemView.progressBar.visibility = View.VISIBLE
                    itemView.imageStatus.visibility = View.VISIBLE
                    itemView.imageStatus.setImageResource(R.drawable.image_work_finished)
                }
            }
        }

        /**
         * The three style helpers differ only in colours and stroke: normal has an orange text and
         * a 1dp orange stroke on white, and completed has dark text with a grey stroke.
         */
        private fun normalState(tips: String) {
            itemView.textAction.text = tips
            itemView.textAction.setTextColor(getColorValue(R.color.orange_FBA217))
            itemView.textAction.setFillColor(Color.WHITE)
            itemView.textAction.strokeWidth = getRealDPValue(R.dimen.dp_1)
            itemView.textAction.setStrokeColor(getColorValue(R.color.orange_FBA217))
        }

        private fun completedState(tips: String) {
            itemView.textAction.text = tips
            itemView.textAction.setTextColor(getColorValue(R.color.black_4f4f4f))
            itemView.textAction.setFillColor(Color.WHITE)
            itemView.textAction.strokeWidth = getRealDPValue(R.dimen.dp_1)
            itemView.textAction.setStrokeColor(getColorValue(R.color.gray_DCDCDC))
        }

        private fun disableState(tips: String) {
            itemView.textAction.text = tips
            itemView.textAction.setTextColor(getColorValue(R.color.gray_C0C0C0))
            itemView.textAction.setFillColor(getColorValue(R.color.gray_f4f4f4))
            // The disabled look has no border: a zero stroke width and colour, on a grey fill.
            itemView.textAction.strokeWidth = 0
            itemView.textAction.setStrokeColor(0)
        }
    }

    /**
     * 打卡
     */
    fun punchWork(data: WorkData) {
        // Books are checked for download before the task starts; a null bookIdList skips the
        // check.
        data.bookIdList?.apply {
            checkBookDownload(this)
        }

        // First book id, or 0 when bookIdList is null or empty; for example, [12, 15] gives 12.
        val bookId = if (!data.bookIdList.isNullOrEmpty()) {
            (data.bookIdList ?: listOf())[0]
        } else {
            0L
        }
        // StudyHelper receives the book and unit before the route is started, using the same
        // bookId passed to the task.
        StudyHelper.setStudyBookAndUnit(bookId, data.unitId)
        RouterHelper.startStudyWordTask(StudyTaskType.WORK_PUNCH_REVIEW, data.workId, bookId)
    }

    /**
     * 听写/单词复习
     */
    fun reviewWork(data: WorkData) {
        data.bookIdList?.apply {
            checkBookDownload(this)
        }

        // Types other than 2 and 3 still run the download check above but start no task.
        when (data.type) {
            //听写
            2 -> {
                RouterHelper.startReviewWordTask(StudyTaskType.WORK_DICTATION_REVIEW, data.workId)
            }

            //单词复习
            3 -> {
                RouterHelper.startReviewWordTask(StudyTaskType.WORK_WORD_REVIEW, data.workId)
            }
        }
    }

    /**
     * Keeps the bookHashMap entries whose id is in bookIdList, in bookHashMap's order, so ids
     * without a known name are dropped. For example, map {5:"A", 9:"B"} and list [9, 7] give one
     * resource, (9, "B").
     */
    private fun checkBookDownload(bookIdList: List<Long>) {
        val map = linkedMapOf<Long, String>()
        bookHashMap.forEach {
            if (bookIdList.contains(it.key)) {
                map[it.key] = it.value
            }
        }

        val bookResourceList = arrayListOf<BookResourceData>()
        for ((bookId, bookName) in map.entries) {
            // Ids of 0 or below are never sent to BookManager.
            if (bookId > 0) {
                bookResourceList.add(BookResourceData("", bookId, bookName))
            }
        }

        // BookManager is called only when at least one book survives the filters.
        if (bookResourceList.isNotEmpty()) {
            BookManager.checkDownloadBook(bookResourceList)
        }
    }
}
