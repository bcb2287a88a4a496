/*
 * Shows a task centre screen: a scrolling list of task groups under a sign-in header that holds a
 * weekly check-in grid, a score and a sign-in button. onCreate subscribes to TaskManager and
 * SignInManager events. A true task refresh event reloads sign-in info through userViewModel, and
 * a true SignInManager refresh event rebuilds the groups and redraws the header through
 * reloadTaskList. onCreateView relies on userViewModel, which onCreate assigns first. Scrolling
 * fades the toolbar background by the accumulated scroll distance, and GroupItemDecoration spaces
 * and draws dividers between rows.
 */
package com.lanvavia.nnyc.module.task.fragment

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SignInWeekAdapter
import com.lanvavia.nnyc.adapter.TaskCentreAdapter
import com.lanvavia.nnyc.adapter.TaskGroup
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.ApiUrls
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.ext.runIfTrue
import com.lanvavia.nnyc.manager.SignInManager
import com.lanvavia.nnyc.manager.TaskItemWrapper
import com.lanvavia.nnyc.manager.TaskManager
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.HtmlTagHandler
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.web.SimpleNnycWebActivity
import com.lanvavia.nnyc.widget.ClickableSpanTextView
import com.lanvavia.nnyc.widget.IconTextView
import com.lanvavia.nnyc.widget.NNYCToolBar
import com.renrilin.util.NetworkUtils

class TaskInfoListFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var userViewModel: UserViewModel
    private lateinit var adapter: TaskCentreAdapter

    /**
     * Bounds used by updateToolbarAlpha to clamp the toolbar background alpha to 0..255, the range
     * a Drawable accepts.
     */
    private var minAlpha: Float = 0f
    private val maxAlpha: Float = 255f

    private var signInWeekAdapter: SignInWeekAdapter? = null

    private var signInView: View? = null

    companion object {
        fun newInstance(): TaskInfoListFragment =
            TaskInfoListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModels()
    }

    private fun observeViewModels() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Clearing the value before observing stops LiveData from delivering an old message again
        // as soon as the observer attaches; ToastObserver ignores the null.
        TaskManager.instance.toastEvent.value = null
        TaskManager.instance.toastEvent.observe(this, ToastObserver())
        TaskManager.instance.apply {
            taskRefreshEvent.value = null
            // Only a non-null value is passed on to runIfTrue; the refresh event is also cleared
            // before observing, like the toast event.
            taskRefreshEvent.observe(this@TaskInfoListFragment, Observer<Boolean> {
                if (it != null) {
                    runIfTrue(it) {
                        userViewModel.loadSignInfo()
                    }
                }
            })
        }

        // Unlike the two TaskManager events, this one is not cleared first, so a value already
        // stored is delivered when observation starts.
        SignInManager.instance.refreshEvent.observe(this, Observer<Boolean> {
            it?.apply {
                runIfTrue(this) {
                    reloadTaskList()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_task_info_list, container, false)
        setupToolbar()
        setupRecyclerView()
        // Safe here because onCreate, which assigns userViewModel, runs before onCreateView.
        userViewModel.loadSignInfo()
        return rootView
    }

    private fun setupRecyclerView() {
        rootView.findViewById<RecyclerView>(R.id.contentListView).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        adapter = TaskCentreAdapter()
        rootView.findViewById<RecyclerView>(R.id.contentListView).adapter = adapter
        rootView.findViewById<RecyclerView>(R.id.contentListView).addItemDecoration(GroupItemDecoration())
        rootView.findViewById<RecyclerView>(R.id.contentListView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of every dy, used as the total vertical scroll; scrolling down 100 and
            // then 30 gives 130, which becomes the toolbar alpha.
            private var b: Int = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                b += dy
                updateToolbarAlpha(b)
            }
        })
        createSignInHeader().also {
            adapter.addHeaderView(it)
        }
    }

    /**
     * Replaces all adapter data and notifies the whole set, then brings the header's week grid,
     * score and button up to date.
     */
    private fun reloadTaskList() {
        adapter.setData(buildTaskGroups())
        adapter.notifyDataSetChanged()

        refreshSignInInfo()
    }

    private fun buildTaskGroups(): List<TaskGroup> {
        val taskGroups: MutableList<TaskGroup> = mutableListOf()
        // sortedWith is stable, so the second sort by taskStatus decides the order and the earlier
        // statusKey order breaks ties between equal taskStatus values.
        val taskItems = TaskManager.instance.taskItems.sortedWith(StatusComparator()).sortedWith(SortKeyComparator())
        val tasks = taskItems.map { it.taskItem }

        // Splits tasks in two: taskStatus "1" goes to key "1", and any other value goes to key
        // "0".
        val algorithm = { task: ConfigData.TaskItem ->
            if (task.taskStatus == "1") "1"
            else "0"
        }

        // groupBy keeps keys in first-seen order, so group order follows the sorted list;
        // taskStatus values "0", "1", "2" give key "0" first (holding "0" and "2"), then key "1".
        for (s in tasks.groupBy(algorithm).keys) {
            val group = when (s) {
                "1" -> tasks.groupBy(algorithm)[s]?.let {
                    TaskGroup(getString(R.string.stringTaskOfToday), it)
                }
                else -> tasks.groupBy(algorithm)[s]?.let {
                    TaskGroup(getString(R.string.stringExpendTask), it)
                }
            }
            group?.apply {
                taskGroups.add(this)
            }
        }
        return taskGroups
    }

    private fun updateToolbarAlpha(value: Int) {
        // Clamps the scroll sum: 300 becomes 255, -20 becomes 0, 130 stays 130.
        val alpha: Float = when {
            value > maxAlpha -> maxAlpha
            value < minAlpha -> minAlpha
            else -> value.toFloat()
        }

        (rootView.findViewById<NNYCToolBar>(R.id.taskListTookBar))?.background?.alpha = Math.abs(alpha.toInt())
    }

    /**
     * Builds the header once and keeps the view and week adapter in fields, so refreshSignInInfo
     * can update them later; the week grid has seven columns.
     */
    private fun createSignInHeader(): View {
        signInView = LayoutInflater.from(activity).inflate(R.layout.item_sign_in_info, null).apply {
            findViewById<RecyclerView>(R.id.signWeekListView)?.apply {
                layoutManager = GridLayoutManager(activity, 7)
            }
        }
        signInWeekAdapter = SignInWeekAdapter().apply {
            signInView?.findViewById<RecyclerView>(R.id.signWeekListView)?.adapter = this
        }
        signInView?.findViewById<TextView>(R.id.signInNowTextView)?.apply {
            setOnClickListener {
                // A sign-in request is sent only when a network connection is present; otherwise
                // the network error toast shows.
                if (NetworkUtils.isConnected()) {
                    userViewModel.signIn()
                } else ToastUtils.showToast(R.string.errorNetWork)
            }
        }
        refreshSignInInfo()
        // signInView was assigned just above, so the non-null assertion holds.
        return signInView!!
    }

    /**
     * Every view access uses a safe call, so before the header exists only the score animation
     * setup runs.
     */
    fun refreshSignInInfo() {
        signInWeekAdapter?.setData(SignInManager.instance.weekItems)
        signInWeekAdapter?.notifyDataSetChanged()
        signInView?.apply {
            findViewById<ClickableSpanTextView>(R.id.taskTipMessageTextView)?.apply {
                // The score is formatted into an HTML string resource and parsed with
                // HtmlTagHandler for any custom tags.
                val html = Html.fromHtml(getString(R.string.stringTaskTipMessage, SignInManager.instance.score.toString()), null, HtmlTagHandler())
                val span = html
                text = span
            }
        }
        // Signed today means a gray, disabled button with the signed-in label; otherwise a white,
        // enabled button. A null currentSignIn leaves the button as it is.
        SignInManager.instance.currentSignIn?.apply {
            if (this.isSignedToday()) {
                signInView?.findViewById<TextView>(R.id.signInNowTextView)?.setTextColor(Color.GRAY)
                signInView?.findViewById<TextView>(R.id.signInNowTextView)?.text = getString(R.string.onSignIn)
            } else {
                signInView?.findViewById<TextView>(R.id.signInNowTextView)?.setTextColor(Color.WHITE)
                signInView?.findViewById<TextView>(R.id.signInNowTextView)?.text = getString(R.string.signInNow)
            }
            signInView?.findViewById<TextView>(R.id.signInNowTextView)?.isEnabled = !this.isSignedToday()
        }

        // Counts up from the score currently on screen to totalScore over one second; a display of
        // 40 and a total of 55 shows 40 through 55, and a missing config targets 0.
        val fromValue = (signInView?.findViewById<TextView>(R.id.scoreTextView))?.text?.toString()?.toInt() ?: 0
        val toValue = SignInManager.instance.config?.totalScore?.toInt() ?: 0
        val animator = ValueAnimator.ofInt(fromValue, toValue)
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            signInView?.findViewById<TextView>(R.id.scoreTextView)?.text = when {
                // Caps each frame at toValue so the text never shows a value above the target.
                value > toValue -> toValue
                else -> value
            }.toString()
        }
        animator.duration = 1000
        animator.start()
    }

    /**
     * Sets a solid background colour whose drawable alpha updateToolbarAlpha later changes while
     * scrolling.
     */
    private fun setupToolbar() {
        rootView.findViewById<TextView>(R.id.titleTextView).text = getString(R.string.stringTaskCentre)
        rootView.findViewById<ImageView>(R.id.backImageView).setOnClickListener {
            activity?.finish()
        }
        rootView.findViewById<IconTextView>(R.id.scoreHelpImageView).setOnClickListener {
            activity?.apply {
                SimpleNnycWebActivity.start(this, ApiUrls.scoreDescribeUrl, getString(R.string.stringScoreDescribe))
            }
        }
        (rootView.findViewById<NNYCToolBar>(R.id.taskListTookBar))?.setBackgroundColor(resources.getColor(R.color.colorMainTitleBg))
    }

    /**
     * Ranks statusKey "1" first, "0" second and any other value last.
     */
    private class StatusComparator : Comparator<TaskItemWrapper> {
        override fun compare(a: TaskItemWrapper, b: TaskItemWrapper): Int {
            val t1 = when {
                a.statusKey == "0" -> 1
                a.statusKey == "1" -> 0
                else -> 2
            }
            val t2 = when {
                b.statusKey == "0" -> 1
                b.statusKey == "1" -> 0
                else -> 2
            }
            return compareValues(t1, t2)
        }
    }

    /**
     * Compares taskStatus strings lexicographically; compareValues puts null before any non-null
     * value.
     */
    private class SortKeyComparator : Comparator<TaskItemWrapper> {
        override fun compare(a: TaskItemWrapper, b: TaskItemWrapper): Int {
            return compareValues(a.taskItem.taskStatus, b.taskItem.taskStatus)
        }
    }

    /**
     * Shows each non-null message as a toast; null values from clearing the event are ignored.
     */
    inner class ToastObserver : Observer<String> {

        override fun onChanged(message: String?) {
            message?.also {
                showToast(it)
            }
        }

        private fun showToast(toast: String?) {
            toast?.also {
                ToastUtils.showToast(it)
            }
        }
    }

    inner class GroupItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Divider height from a dimension resource, truncated to whole pixels.
         */
        private var dividerHeight = resources.getDimension(R.dimen.taskCentreDivider).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.apply {
                // 除第一项外的每项上方留出的间隙，就是 drawDividers 画线的位置。
                if (parent.getChildAdapterPosition(view) != 0) {
                    // 除第一项外，每项上方留出分隔线高度
                    top = dividerHeight
                }
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            drawDividers(c, parent)
        }

        /**
         * Draws one rectangle per visible child, spanning the list width inside its horizontal
         * padding and ending at the child's top edge minus its top margin.
         */
        private fun drawDividers(c: Canvas, parent: RecyclerView) {
            val dividerLeft: Int = parent.paddingLeft
            val dividerRight: Int = parent.width - parent.paddingRight
            val childCount: Int = parent.childCount
            for (i in 0 until childCount) {
                val paint = Paint()
                paint.color = resources.getColor(R.color.colorDivideLine)
                val child: View = parent.getChildAt(i)
                val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
                val dividerTop: Int = child.top - params.topMargin
                // The bottom coordinate lies above the top one: child.top 200, no margin and
                // height 2 give a rectangle from y 198 to 200.
                val dividerBottom: Int = dividerTop - dividerHeight
                c.drawRect(dividerLeft.toFloat(), dividerBottom.toFloat(), dividerRight.toFloat(), dividerTop.toFloat(), paint)
            }
        }
    }
}
