/*
 * Shows the ranking of a past challenge period as a list, topped by a header card that sums up the
 * current user's own result. onCreateView inflates the layout and styles the status bar.
 * onViewCreated then gets the ViewModel, sets up the RecyclerView adapter and click handlers, and
 * only then subscribes to the ViewModel's LiveData and starts the request. Each value the LiveData
 * emits switches the state view: null means failure, and non-null rebuilds the headers, replaces
 * the list and fills the header according to the user's rank.
 */
package com.lanvavia.nnyc.module.discover.history

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.HistoryRankAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.module.discover.DiscoverFragment
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.widget.NnycStateView
import com.garrevik.framework.imageloader.ImageLoaders

class HistoryRankFragment : BaseFragment() {
    companion object {
        fun newInstance(): HistoryRankFragment {
            return HistoryRankFragment()
        }
    }

    private var rootView: View? = null
    private var tintManager: com.readystatesoftware.systembartint.SystemBarTintManager? = null
    private var adapter: HistoryRankAdapter? = null
    private lateinit var historyRankViewModel: HistoryRankViewModel
    private val pollIntervalMillis = 1000L
    /**
     * Used to split timeCost, in seconds, into minutes and a two-digit seconds part.
     */
    val secondsPerMinute = 60


    private val secondsPerHour = 3600

    private val decimalBase = 10L

    /**
     * Ranks from 1 up to 199 are shown as a number in the header; a rank of 200 or more gets the
     * no-rank text instead.
     */
    val rankLimit = 200

    /**
     * 沉浸式状态栏。
     */
    private fun initStatusBar() {
        // Starting with KitKat, the translucent flag lets the content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上

            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // On Lollipop and later, the translucent flag is swapped for layout flags and a
        // transparent bar color, so the content still extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上

            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            val decorView = activity!!.window
                    .decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//让应用的主体内容占用系统

            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)//设置状态栏颜色

            activity!!.window.statusBarColor = Color.TRANSPARENT//设置透明

        }
        // The tint manager then paints the status bar area with colorMainTitleBg, whatever the API
        // level.
        tintManager = com.readystatesoftware.systembartint.SystemBarTintManager(activity)
        tintManager?.setStatusBarTintEnabled(true)
        tintManager?.setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))// 通知栏颜色
    }


    /**
     * initStatusBar uses activity!!, so this fragment must be attached to an activity when the
     * view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_history_rank, container, false)
        initStatusBar()
        return rootView
    }

    /**
     * initViews must run before bindViewModel, because the observer fills the adapter through
     * adapter?. and would silently do nothing if the adapter were still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initViews()
        bindViewModel()
    }

    /**
     * 初始化 [ViewModel]。
     */
    private fun initViewModel() {
        historyRankViewModel = ViewModelProviders.of(this).get(HistoryRankViewModel::class.java)
    }

    /**
     * 绑定 ViewModel。
     */
    private fun bindViewModel() {
        (rootView?.findViewById<NnycStateView>(R.id.historyRankStateView) as NnycStateView).setState(NnycStateView.State.LOADING)
        historyRankViewModel.liveData.observe(this, Observer {
            // The ViewModel posts null when the request fails and posts the response data when it
            // succeeds.
            if (it == null) {
                (rootView?.findViewById<NnycStateView>(R.id.historyRankStateView) as NnycStateView).setState(NnycStateView.State.FAILED)
            } else {
                (rootView?.findViewById<NnycStateView>(R.id.historyRankStateView) as NnycStateView).setState(NnycStateView.State.SUCCESS)
            }
            if (it != null) {
                // Old headers are removed first so that repeated emissions, such as after a retry,
                // do not stack duplicate header rows; the head card is added first and the title
                // row second.
                adapter?.removeAllHeaderView()
                (rootView?.findViewById<NnycStateView>(R.id.historyRankStateView) as NnycStateView).setState(NnycStateView.State.SUCCESS)
                val headView = LayoutInflater.from(context).inflate(R.layout.item_history_rank_head, null, false)
                adapter?.addHeaderView(headView)
                val titleView = LayoutInflater.from(context).inflate(R.layout.item_history_rank_title, null, false)
                adapter?.addHeaderView(titleView)
                titleView.findViewById<TextView>(R.id.historyTopThreeTitleTextView).text = it.title + " 期排行榜"
                // Replaces the list contents with the rankings from this emission.
                adapter?.setNewData(it.currentRankings)
                val imageLoader = ImageLoaders.getLoader()

                imageLoader.display(headView.findViewById(R.id.historyHeadIconRoundedTitleImageView), it.myGrades.avatar, ImageOptions.roundCorner(20))
                headView.findViewById<TextView>(R.id.historyHeadNickTextView).visibility = View.VISIBLE

                // A rank of 0 is treated as having no rank at all, so the answer count and time
                // cost are not shown.
                if (it.myGrades.rank == 0) {// 没有排名

                    headView.findViewById<TextView>(R.id.historyHeadNickTextView).visibility = View.GONE

                    headView.findViewById<TextView>(R.id.historyHeadAnswerNumberTextView).text = this.getString(R.string.unicursalGameunFinish)
                    headView.findViewById<TextView>(R.id.historyHeadTimeTextView).text = ""


                    headView.findViewById<TextView>(R.id.historyHeadNickTextView).text = "请参加挑战"
                    headView.findViewById<TextView>(R.id.historyHeadRankTextView).text = getString(R.string.noRank)

                    headView.findViewById<TextView>(R.id.historyHeadRankTextView).textSize = 12f
                } else {
                    // Example: rank 7 becomes "07" and rank 150 becomes "150". A timeCost of 125
                    // is shown as 耗时2:05 (125 / 60 = 2 and 125 % 60 = 5).
                    if (it.myGrades.rank < rankLimit) {

                        headView.findViewById<TextView>(R.id.historyHeadRankTextView).textSize = 16f
                        headView.findViewById<TextView>(R.id.historyHeadNickTextView).text = it.myGrades.nickName.toString()
                        headView.findViewById<TextView>(R.id.historyHeadRankTextView).text = String.format("%02d", it.myGrades.rank)
                        headView.findViewById<TextView>(R.id.historyHeadAnswerNumberTextView).text = "答题" + it.myGrades.answerCount + "个"
                        headView.findViewById<TextView>(R.id.historyHeadTimeTextView).text = "耗时" + it.myGrades.timeCost / secondsPerMinute + ":" +
                                String.format("%02d", it.myGrades.timeCost % secondsPerMinute)
                    } else {
                        // The user is ranked, but at rankLimit or beyond, so the rank number is
                        // hidden.
                        headView.findViewById<TextView>(R.id.historyHeadRankTextView).text = getString(R.string.noRank)

                        headView.findViewById<TextView>(R.id.historyHeadRankTextView).textSize = 12f
                        // Only a status equal to the CHALLENGE_FAILED code still shows the user's
                        // answer count and time; any other status shows the failure strings.
                        if (it.myGrades.status == DiscoverFragment.Status.CHALLENGE_FAILED.code) {// 挑战失败

                            headView.findViewById<TextView>(R.id.historyHeadNickTextView).text = it.myGrades.nickName.toString()
                            headView.findViewById<TextView>(R.id.historyHeadAnswerNumberTextView).text = "答题" + it.myGrades.answerCount + "个"
                            headView.findViewById<TextView>(R.id.historyHeadTimeTextView).text = "耗时" + it.myGrades.timeCost / secondsPerMinute + ":" +
                                    String.format("%02d", it.myGrades.timeCost % secondsPerMinute)
                        } else {// 未完成挑战失败,也没有排名
                            headView.findViewById<TextView>(R.id.historyHeadAnswerNumberTextView).text = this.getString(R.string.unicursalGameFailed)
                            headView.findViewById<TextView>(R.id.historyHeadTimeTextView).text = ""
                            headView.findViewById<TextView>(R.id.historyHeadNickTextView).text = getString(R.string.challengeFailed)
                        }
                    }
                }
            }
        })
        // This starts the first load after the observer is registered; the state view stays in
        // LOADING until a value arrives.
        historyRankViewModel.getHistoryRank()
    }

    /**
     * 初始化布局。
     */
    private fun initViews() {
        // The adapter is created here, before bindViewModel, so that the observer has a target for
        // headers and data.
        adapter = HistoryRankAdapter()
        rootView?.findViewById<RecyclerView>(R.id.historyRankRecyclerView)?.adapter = adapter
        rootView?.findViewById<RecyclerView>(R.id.historyRankRecyclerView)?.layoutManager = LinearLayoutManager(context)
        adapter!!.notifyDataSetChanged()
        rootView?.findViewById<ImageView>(R.id.studyFinishReturnButton)?.setOnClickListener {
            activity?.finish()
        }
        (rootView?.findViewById<NnycStateView>(R.id.historyRankStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener {
            override fun onFailedClick() {
                historyRankViewModel.getHistoryRank()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
