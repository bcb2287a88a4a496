/*
 * Shows a discover screen with an auto-rotating banner carousel and a dot indicator above a list
 * whose header and footer views are rebuilt from each DiscoverData the view model publishes.
 * onViewCreated runs initViewModel, initView and observeViewModel in that order, because the
 * observers use the adapters, layout manager and behavior that initView creates. A main-thread
 * Handler drives the carousel: each MSG_SCROLL calls scrollTopBanner, which posts the next
 * message, so the loop runs until removeMessages is called. A pull gesture on the app bar sets
 * userTouching and reloads; the result is held back until the header's onReset renders it. Tapping
 * a challenge card goes through loadGameBean, uploadLiveData, loadStartGame and unicursalLiveData
 * before the game activity opens.
 */
package com.lanvavia.nnyc.module.discover

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.DiscoverAdapter
import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.data.remote.result.RankItem
import com.lanvavia.nnyc.data.remote.result.data.Banner
import com.lanvavia.nnyc.data.remote.result.data.DiscoverData
import com.lanvavia.nnyc.module.discover.game.UnicursalGameActivity
import com.lanvavia.nnyc.module.discover.history.HistoryRankActivity
import com.lanvavia.nnyc.module.home.fragment.BaseMainFragment
import com.lanvavia.nnyc.utils.DimenUtils
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.analytics.ActivityHelper
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.NnycStateView
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoaders
import com.renrilin.util.DensityUtils
import com.renrilin.util.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds carousel timing, the touch and refresh flags, and the countdown timer as mutable fields
 * that the Handler, view callbacks and LiveData observers read and write on the main thread.
 */
class DiscoverFragment : BaseMainFragment() {

    /**
     * Cast to NnycStateView in observeViewModel and renderData, so the inflated layout root has to
     * be of that type or those casts throw.
     */
    private var rootView: View? = null
    /**
     * Content list adapter. Each render clears it and adds new header and footer views to it.
     */
    private var adapter: DiscoverAdapter? = null
    private var bannerAdapter: BannerAdapter? = null
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Assigned in initView and used by the discover observer to release a pulled header, so
     * initView has to run before any data arrives.
     */
    private lateinit var behavior: HeadZoomBehavior
    private lateinit var discoverViewModel: DiscoverViewModel
    /**
     * At most one timer is kept. It is cancelled before a replacement is built and again in
     * onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Used as 8 dp for each dot's width and height (through dpToPx), and unconverted as each dot's
     * left margin in pixels.
     */
    private val margin = 8
        /**
         * Both the CountDownTimer tick length and the milliseconds-per-second factor used when
         * formatting the remaining time.
         */
        val tickIntervalMillis = 1000L
    /**
     * Also serves as minutes per hour: dividing by it twice turns seconds into hours.
     */
    val secondsPerMinute = 60
        /**
         * 3600 s. Games that run longer than this show an end date instead of a countdown.
         */
        private val secondsPerHour = 60*60
        /**
         * Delay in ms before the onReset runnable runs after the pulled header settles.
         */
        val delayMillis = 10L
    /**
     * Wrap-around bound for the carousel. It is forced to 1 when the server sends no banners.
     */
    private var bannerCount = 0
    /**
     * Index of the banner currently shown. scrollTopBanner advances it and the banner scroll
     * listener overwrites it after manual swipes.
     */
    private var currentBannerPosition = 0
        /**
         * When false, scrollTopBanner still reposts itself but does not move the banner.
         */
        private var autoScrolling = true
        /**
         * The only message type posted. handleMessage does not read the message, so only its
         * timing matters.
         */
        private val MSG_SCROLL = 1
    /**
     * onVisible reloads and restarts the carousel only when this is true.
     */
    private var hasFailed = false
    /**
     * Interval in ms between carousel steps, 4 s.
     */
    private val scrollTm = 4000L
    /**
     * A touch on the banner within the last 5000 ms makes the next step wait another full
     * interval.
     */
    private val timeOut = 5000
    /**
     * Millisecond time of the last down or up event on the banner, written by its motion listener.
     */
    private var lastTouchTs = 0L
    /**
     * True from the start of a pull-to-refresh until onReset renders the reloaded data. It is not
     * set by ordinary taps.
     */
    private var userTouching = false

    /**
     * Copied from the game when state is 1, and sent to loadStartGame once the bean check passes.
     */
    var rankType = 1
        private set

    /**
     * Bound to the main looper, so scrollTopBanner runs on the UI thread. Because it reposts
     * itself, one pending message keeps the loop going.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            scrollTopBanner()
        }
    }


    /**
     * Builds a fragment with no arguments; all state comes from the view model after the view is
     * created.
     */
    companion object Factory {
        fun create(): DiscoverFragment = DiscoverFragment()
    }

    /**
     * 这里是手动实现自动滚动的，
     * 通过控制scrollTo...来模拟的。而用户也可以手动滚动。
     * 为此需要在用户触摸以及放开之后，需要经过一段时间的延迟
     * 来恢复自动滚动，如果在延迟期间上拉或以下拉操作刷新了
     * 列表，则需要触发重置列表。
     */
    fun setAutoScrolling(p: Boolean) {
        autoScrolling = p
    }

    /**
     * Called by the banner's motion listener on both down and up, so the timeOut window counts
     * from the finger lifting.
     */
    fun setLastTouchTime(u: Long) {
        lastTouchTs = u
    }

    fun setUserTouching(v: Boolean) {
        userTouching = v
    }

    /**
     * Read by the LiveData observer, the refresh listener and onReset to decide whether a
     * pull-to-refresh is in progress.
     */
    fun isUserTouching() = userTouching

    /**
     * Advances the carousel by one page and schedules the next step. Example: with bannerCount 3
     * and currentBannerPosition 2, the index becomes 3, which is at least 3, so it wraps to 0 and
     * jumps there without animation. If the banner was touched 2000 ms ago, 2000 < 5000, so
     * nothing moves and the step is retried after 4000 ms.
     */
    fun scrollTopBanner() {
        val rv = rootView?.findViewById<BannerRecyclerView>(R.id.discoverTopBannerRecyclerView)
        if (rv != null) {
            // This early return posts its own retry, so the loop is not dropped while the user is
            // interacting.
            if (System.currentTimeMillis() - lastTouchTs < timeOut) {
                handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollTm)
                return
            }
            // When this is false the index does not advance, so auto-scrolling later resumes from
            // the same banner.
            if (autoScrolling) {
                currentBannerPosition++
                if (currentBannerPosition >= bannerCount) {
                    currentBannerPosition = 0
                    // Wrapping to 0 jumps at once instead of smooth-scrolling back across every
                    // page.
                    scrollToPosition(linearLayoutManager, currentBannerPosition)
                } else {
                    smoothScrollBanner(rv, currentBannerPosition)
                }
            }
        }
        // Posted even when the banner view is missing or auto-scrolling is off, so the loop only
        // stops through removeMessages.
        handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollTm)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in a field because rendering and callbacks look up child views through it after
        // this returns.
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: observeViewModel uses the behavior and adapters that initView creates,
        // and initView's refresh listener uses discoverViewModel.
        initViewModel()
        initView()
        observeViewModel()
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the LiveData values outlive view recreation while the
        // fragment itself lives.
        discoverViewModel = ViewModelProviders.of(this).get(DiscoverViewModel::class.java)
    }

    private fun observeViewModel() {
        // New data that arrives during a pull-to-refresh only releases the header. The value stays
        // in the LiveData, and onReset renders it later.
        discoverViewModel.discoverLiveData.observe(this, Observer {
            if (isUserTouching()) {
                behavior.animateRelease(rootView?.findViewById<AppBarLayout>(R.id.discoverAppBarLayout))
            } else {
                renderData(it)
            }
        })
        // Result of loadGameBean. Only ENOUGH continues to loadStartGame; other codes end with a
        // toast.
        discoverViewModel.uploadLiveData.observe(this, Observer { state ->
            state?.let {
                when (it.state) {
                    BeanStatus.ENOUGH.code -> {
                        discoverViewModel.loadStartGame(rankType)
                    }
                    // Every code other than ENOUGH and NOBOOK, including DEFICIENCY, shows the
                    // noBeans toast.
                    BeanStatus.NOBOOK.code ->ToastUtils.show(R.string.noBook)
                    else -> ToastUtils.show(R.string.noBeans)
                }
            }
        })
        // Starts the game with the gameId from the latest discover value. The !! throws if that
        // value or its game is null when a start result arrives.
        discoverViewModel.unicursalLiveData.observe(this, Observer { t ->
            t?.let { UnicursalGameActivity.start(context, discoverViewModel.discoverLiveData.value?.game?.gameId!!, t) }
        })
        (rootView as NnycStateView).setState(NnycStateView.State.LOADING)
        (rootView as NnycStateView).setFailedViewOnClickListener { discoverViewModel.loadDiscover() }
        // Shows the loading state first and makes the failed view retry by loading again; the
        // first load starts on the last line.
        discoverViewModel.loadDiscover()
    }

    /**
     * Rebuilds the whole screen from one DiscoverData. A null value switches the view to its
     * failed state. Otherwise the banners and dots are reset, the list is filled according to
     * state, and the carousel loop is restarted from index 0.
     */
    private fun renderData(discoverData: DiscoverData?) {
        // On null the state view shows its failed page and hasFailed is set, so the next onVisible
        // reloads.
        discoverData ?: let {
            (rootView as NnycStateView).setState(NnycStateView.State.FAILED)
            hasFailed = true
        }
        if (discoverData == null) {
            return
        }
        (rootView as NnycStateView).setState(NnycStateView.State.SUCCESS)
        // Auto-scrolling stays off while banners and headers are replaced, and is turned back on
        // at the end of this method.
        autoScrolling = false
        currentBannerPosition = 0
        bannerAdapter?.setNewData(discoverData.banners)
        bannerCount = discoverData.banners.size
        // Old dots are removed so the indicator always has one dot per banner in this data set.
        rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.removeAllViews()
        discoverData.banners.forEach {
            context?.let { ctx ->
                val point = ImageView(ctx)
                // Each dot is 8 dp square with an 8 px left gap. Its selector image shows the
                // active dot through isActivated.
                point.layoutParams = LinearLayout.LayoutParams(DensityUtils.dpToPx(ctx, margin), DensityUtils.dpToPx(ctx, margin)).apply { setMargins(margin, 0, 0, 0) }
                rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.addView(point)
                point.setImageResource(R.drawable.selector_discover_top_point)
            }
        }
        // With zero or one banner there is nothing to page through, so the indicator is hidden.
        if (bannerCount <= 1) {
            rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.visibility = View.GONE
        } else {
            rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.visibility = View.VISIBLE
        }
        // An empty banner list gets one blank Banner and a count of 1, so wrap-around always lands
        // on index 0. The dots were built before this, so this banner has no dot.
        if (bannerCount == 0) {
            discoverData.banners.add(Banner(0, "", "", 0, ""))
            bannerCount = 1
        }
        // Marks the first dot active to match currentBannerPosition 0.
        rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.getChildAt(0)?.isActivated = true
        // State 1 shows the full ranking with its headers. State 2 shows a footer about an
        // outdated app version. Any other state shows a no-game footer.
        when (discoverData.state) {

            1 -> {
                rankType = discoverData.game.rankType
                adapter?.clearAll()
                val list: List<RankItem>
                val restList: List<RankItem>
                // Splits the ranking into a podium and the rest. With 5 items, dropLast(2) keeps
                // items 0 to 2 for the podium and drop(3) passes items 3 and 4 to the list body.
                // With 3 or fewer items, all go to the podium.
                if (discoverData.rankings.size > 3) {
                    list = discoverData.rankings.dropLast(discoverData.rankings.size - 3)
                    restList = discoverData.rankings.drop(3)
                } else {
                    list = discoverData.rankings
                    restList = ArrayList<RankItem>()
                }
                // Headers are added in this order: countdown, challenge card, podium, then the
                // user's own rank row.
                renderCountdownHeader(discoverData)
                renderChallengeCard(discoverData)
                renderTopThree(list, discoverData)
                renderRankHead(discoverData)

                // Only rankings after the third become regular list rows.
                adapter?.setNewData(restList)
            }
            2 -> {
                adapter?.clearAll()
                // Inflated with no parent because the adapter owns the view once it is added as a
                // footer.
                val view = LayoutInflater.from(context).inflate(R.layout.item_discover_low, null, false)
                adapter?.addFooterView(view)
                view.findViewById<View>(R.id.discoverGameHistoryRankTextView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openHistoryRank()
                    }
                })
                // historyRankFlag 1 shows the history-rank link. Any other value hides it.
                if (discoverData.historyRankFlag == 1) {
                    view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.GONE
                }
                // Empties the row data so only the footer is shown.
                adapter?.setNewData(null)
                (view.findViewById<View>(R.id.discoverLowVersionTextView) as TextView).text = "本期挑战为“" + discoverData.game.name + "\n您的App版本过低，请更新后再参与挑战"
            }
            else -> {
                // Same footer pattern as state 2, with the no-game layout and no version message.
                adapter?.clearAll()
                val view = LayoutInflater.from(context).inflate(R.layout.item_discover_no_game, null, false)
                adapter?.addFooterView(view)
                view.findViewById<View>(R.id.discoverGameHistoryRankTextView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openHistoryRank()
                    }
                })
                adapter?.setNewData(null)
                if (discoverData.historyRankFlag == 1) {
                    view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.GONE
                }
            }
        }
        // Pending steps are removed before restarting, so only one message chain runs after
        // repeated renders.
        autoScrolling = true
        handler.removeMessages(MSG_SCROLL)
        scrollTopBanner()
        // Set on the success path too, so each later onVisible reloads the data.
        hasFailed = true
    }

    /**
     * Picks one of three card layouts: free when beanCost is 0, a bean-cost card when beanCount
     * covers the cost, and a different bean-cost layout otherwise. Each shows restart text with
     * the user's rank when that rank is between 1 and 199, and start text with the top points
     * otherwise.
     */
    private fun renderChallengeCard(discoverData: DiscoverData) {
        var view: View?
        when {
            // Checked first, so a free game never reaches the bean comparison.
            discoverData.game.beanCost == 0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_discover_start_challenge, null)
                if (view != null) {
                    val startImageView = view.findViewById<View>(R.id.discoverGameChallengeStartImageView)
                    val textView = view.findViewById<TextView>(R.id.discoverGameChallengeStartTextView)
                    val textShadowView = view.findViewById<TextView>(R.id.discoverGameDescribeShadowTextView)
                    val textDescribeView = view.findViewById<TextView>(R.id.discoverGameChallengeDescribeTextView)
                    textView.getPaint().setFakeBoldText(true)
                    textDescribeView.getPaint().setFakeBoldText(true)
                    // Rank 0 means no rank. Rank 150 gives the restart wording, while 200 and 0
                    // give the start wording with game.points.
                    if (discoverData.myGrades.result.rank < 200&&discoverData.myGrades.result.rank !=0){
                        textView.setText(getString(R.string.restart_game))
                        textShadowView.setText("已挑战《" + discoverData.game.name + "》排名" + discoverData.myGrades.result.rank)
                        textDescribeView.setText(Html.fromHtml("<font color='#434A5D'>已挑战《" + discoverData.game.name + "》排名</font><font color='#FD9725'>" + discoverData.myGrades.result.rank + "</font>"))
                    }else {
                        textView.setText(getString(R.string.start_game))
                        textShadowView.setText("挑战《" + discoverData.game.name + "》最高获取" + discoverData.game.points + "积分")
                        textDescribeView.setText(Html.fromHtml("<font color='#434A5D'>挑战《" + discoverData.game.name + "》最高获取</font><font color='#FD9725'>" + discoverData.game.points + "</font><font color='#434A5D'>积分</font>"))
                    }
                    ClickBinder.bind(startImageView, View.OnClickListener { submitChallengeRequest(discoverData) })
                }
            }
            // Equal counts pass: 5 beans against a cost of 5 picks this layout.
            discoverData.myGrades.beanCount >= discoverData.game.beanCost -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_discover_restart_challenge, null)
                if (view != null) {
                    val reStartHasBeansImageView = view.findViewById<View>(R.id.discoverGameChallengeRestartImageView)
                    val reStartHasBeansTextView = view.findViewById<TextView>(R.id.discoverGameChallengeRestartTextView)
                    val reStartHasBeansNumberView = view.findViewById<TextView>(R.id.discoverGameChallengeBeanNumberTextView)
                    val reStartHasBeansDescribeShadowView = view.findViewById<TextView>(R.id.discoverGameDescribeShadowRestartTextView)
                    val reStartHasBeansDescribeView = view.findViewById<TextView>(R.id.discoverGameChallengeDescribeRestartTextView)
                    reStartHasBeansTextView.getPaint().setFakeBoldText(true)
                    reStartHasBeansNumberView.getPaint().setFakeBoldText(true)
                    reStartHasBeansDescribeView.getPaint().setFakeBoldText(true)

                    if (discoverData.myGrades.result.rank < 200&&discoverData.myGrades.result.rank !=0){
                        reStartHasBeansTextView.setText(getString(R.string.restart_game))
                        reStartHasBeansDescribeShadowView.setText("已挑战《" + discoverData.game.name + "》排名" + discoverData.myGrades.result.rank)
                        reStartHasBeansDescribeView.setText(Html.fromHtml("<font color='#434A5D'>已挑战《" + discoverData.game.name + "》排名</font><font color='#FD9725'>" + discoverData.myGrades.result.rank + "</font>"))
                    }else {
                        reStartHasBeansTextView.setText(getString(R.string.start_game))
                        reStartHasBeansDescribeShadowView.setText("挑战《" + discoverData.game.name + "》最高获取" + discoverData.game.points + "积分")
                        reStartHasBeansDescribeView.setText(Html.fromHtml("<font color='#434A5D'>挑战《" + discoverData.game.name + "》最高获取</font><font color='#FD9725'>" + discoverData.game.points + "</font><font color='#434A5D'>积分</font>"))
                    }
                    // Shows the cost as a negative number, e.g. a cost of 3 reads "-3".
                    reStartHasBeansNumberView.text = "-" + discoverData.game.beanCost
                    // context!! throws if this runs while the fragment is detached.
                    reStartHasBeansNumberView.setTextColor(context!!.getResources().getColor(R.color.rankGameColor))
                    ClickBinder.bind(reStartHasBeansImageView, View.OnClickListener { submitChallengeRequest(discoverData) })
                }
            }
            else -> {
                // Still wired to submitChallengeRequest, so the bean check result decides which
                // toast appears.
                view = LayoutInflater.from(context).inflate(R.layout.item_discover_failed_challenge, null)
                if (view != null) {
                    val reStartBeansFailedImageView = view.findViewById<View>(R.id.discoverGameChallengeFailedImageView)
                    val reStartBeansFailedTextView = view.findViewById<TextView>(R.id.discoverGameChallengeFailedTextView)
                    val reStartBeansFailedNumberView = view.findViewById<TextView>(R.id.discoverGameChallengeBeanNumberFailedTextView)
                    val reStartBeansFailedDescribeShadowView = view.findViewById<TextView>(R.id.discoverGameDescribeShadowFailedTextView)
                    val reStartBeansFailedDescribeView = view.findViewById<TextView>(R.id.discoverGameChallengeDescribeFailedTextView)
                    reStartBeansFailedTextView.getPaint().setFakeBoldText(true)
                    reStartBeansFailedNumberView.getPaint().setFakeBoldText(true)
                    reStartBeansFailedDescribeView.getPaint().setFakeBoldText(true)
                    if (discoverData.myGrades.result.rank < 200&&discoverData.myGrades.result.rank !=0){
                        reStartBeansFailedTextView.setText(getString(R.string.restart_game))
                        reStartBeansFailedDescribeShadowView.setText("已挑战《" + discoverData.game.name + "》排名" + discoverData.myGrades.result.rank)
                        reStartBeansFailedDescribeView.setText(Html.fromHtml("<font color='#434A5D'>已挑战《" + discoverData.game.name + "》排名</font><font color='#FD9725'>" + discoverData.myGrades.result.rank + "</font>"))
                    }else {
                        reStartBeansFailedTextView.setText(getString(R.string.start_game))
                        reStartBeansFailedDescribeShadowView.setText("挑战《" + discoverData.game.name + "》最高获取" + discoverData.game.points + "积分")
                        reStartBeansFailedDescribeView.setText(Html.fromHtml("<font color='#434A5D'>挑战《" + discoverData.game.name + "》最高获取</font><font color='#FD9725'>" + discoverData.game.points + "</font><font color='#434A5D'>积分</font>"))
                    }
                    reStartBeansFailedNumberView.text = "-" + discoverData.game.beanCost
                    ClickBinder.bind(reStartBeansFailedImageView, View.OnClickListener { submitChallengeRequest(discoverData) })
                }
            }
        }
        // The chosen card becomes the second header, after the countdown title.
        adapter?.addHeaderView(view)
    }

    /**
     * 提交挑战请求
     */
    private fun submitChallengeRequest(discoverData: DiscoverData) {
        // The tap is tracked before the network check, so offline taps are counted too.
        ActivityHelper.insight.track(ActivityHelper.insight.challengeKey())
        if (!NetworkUtils.NetworkStatus.isAvailable()) {
            ToastUtils.show(R.string.errorNetWork)
        }else{
            // The answer comes back through uploadLiveData, which observeViewModel handles.
            discoverViewModel.loadGameBean(discoverData.game.rankType)
        }
    }

    /**
     * Builds the title header. Long games show a fixed end time. Shorter ones run a per-second
     * countdown against the server clock from RequestDateProvider and reload the screen when it
     * ends.
     */
    private fun renderCountdownHeader(discoverData: DiscoverData) {
        val titleView = LayoutInflater.from(context).inflate(R.layout.item_discover_title, null, false)
        val letGoTitleView = titleView.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)

        // Times are in seconds (Date takes endTime * 1000). Spans longer than one hour (3600 s)
        // show the end date; shorter ones count down the time left until endTime.
        if (discoverData.game.endTime - discoverData.game.startTime > secondsPerHour) {
            // Formats in the device's default time zone and locale, since SimpleDateFormat is
            // built without them here.
            val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            letGoTitleView.text = Html.fromHtml("<font color='#8095AB'>本期挑战于 </font><font color='#FD9725'>" + format.format(Date(discoverData.game.endTime * 1000)) + "</font><font color='#8095AB'>结束</font>")
        } else {
            // Stops the previous countdown so a re-render never leaves two timers writing to old
            // title views.
            countDownTimer?.cancel()
            // Duration in ms is the seconds left until endTime times 1000. With 1800 s left this
            // gives 1800000 ms and first shows 00:30:00.
            val remainingSeconds = (discoverData.game.endTime - RequestDateProvider.getRequestServerTimeStamp()).coerceAtLeast(0)
            countDownTimer = object : CountDownTimer(remainingSeconds * tickIntervalMillis, tickIntervalMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: millisUntilFinished 3723000 gives 3723 s, so hours 3723/60/60 = 1,
                    // mins 3723/60%60 = 2, secs 3723%60 = 3, shown as 01:02:03.
                    val hours = String.format("%02d", millisUntilFinished / tickIntervalMillis / secondsPerMinute / secondsPerMinute)
                    val mins = String.format("%02d", millisUntilFinished / tickIntervalMillis / secondsPerMinute % secondsPerMinute)
                    val secs = String.format("%02d", millisUntilFinished / tickIntervalMillis % secondsPerMinute)
                    letGoTitleView.text = Html.fromHtml("<font color='#8095AB'>本期挑战 </font><font color='#FD9725'>剩余时间" + hours + ":" + mins + ":" + secs + "</font>")
                }

                // Reloads when the countdown ends, so the screen moves on to whatever state the
                // server reports next.
                override fun onFinish() {
                    discoverViewModel.loadDiscover()
                }
            }
            // Fills the text from the time left before the timer starts, in the same hh:mm:ss form
            // as onTick.
            val hours = String.format("%02d", remainingSeconds / secondsPerMinute / secondsPerMinute)
            val mins = String.format("%02d", remainingSeconds / secondsPerMinute % secondsPerMinute)
            val secs = String.format("%02d", remainingSeconds % secondsPerMinute)
            letGoTitleView.text = Html.fromHtml("<font color='#8095AB'>本期挑战 </font><font color='#FD9725'>剩余时间" + hours + ":" + mins + ":" + secs + "</font>")
            // With no time left the timer is never started, so the text stays at 00:00:00 and
            // onFinish's reload does not happen.
            if (remainingSeconds > 0) countDownTimer?.start()
        }
        // Added before the challenge card, so it is the first header.
        adapter?.addHeaderView(titleView)
    }

    /**
     * Fills the podium header. Index 0 goes to the gold slot, 1 to silver and anything later to
     * copper. The caller passes at most 3 items, and empty slots get placeholder text and a
     * default avatar.
     */
    private fun renderTopThree(list: List<RankItem>, discoverData: DiscoverData) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_discover_top_three, null, false)
        adapter?.addHeaderView(view)
        // All three badge labels start hidden, and each filled slot then shows its badge only when
        // rankFlag is 1.
        val rankIconRoundedImageViewGoldOne = view.findViewById<TextView>(R.id.discoverTopThreeRankIconCopperRoundedTextView)
        rankIconRoundedImageViewGoldOne.visibility = View.GONE
        val rankIconRoundedImageViewSlive = view.findViewById<TextView>(R.id.discoverTopThreeRankIconSliverRoundedTextView)
        rankIconRoundedImageViewSlive.visibility = View.GONE
        val rankIconRoundedImageViewGold = view.findViewById<TextView>(R.id.discoverTopThreeRankIconGoldRoundedTextView)
        rankIconRoundedImageViewGold.visibility = View.GONE

        // Each slot's avatar loads with a rounded corner radius taken from a dimen resource.
        list.forEachIndexed { index, rankItem ->

            when (index) {
                0 -> {
                    ImageLoaders.loader().load(view.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconGoldRoundedImageView), rankItem.avatar, ImageOptions.rounded(DimenUtils.getDimen(R.dimen.discoverGold).toInt()))

                    view.findViewById<TextView>(R.id.discoverTopThreeNickGoldTextView).text = rankItem.nickname
                    view.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberGoldTextView).text = "答题" + rankItem.answerCount + "个"
                    view.findViewById<TextView>(R.id.discoverTopThreeTimeGoldTextView).text = formatCostTime(rankItem)

                    view.findViewById<TextView>(R.id.discoverTopThreeRankIconGoldRoundedTextView).visibility = View.GONE
                    // rankFlag 1 makes the badge visible. Any other value leaves it hidden.
                    if (rankItem.rankFlag == 1) {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconGoldRoundedTextView).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconGoldRoundedTextView).visibility = View.GONE
                    }



                }
                1 -> {
                    ImageLoaders.loader().load(view.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconSliverRoundedImageView), rankItem.avatar, ImageOptions.rounded(DimenUtils.getDimen(R.dimen.discoverSliver).toInt()))

                    view.findViewById<TextView>(R.id.discoverTopThreeNickSliverTextView).text = rankItem.nickname
                    view.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberSliverTextView).text = "答题" + rankItem.answerCount + "个"
                    view.findViewById<TextView>(R.id.discoverTopThreeTimeSliverTextView).text = formatCostTime(rankItem)

                    if (rankItem.rankFlag == 1) {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconSliverRoundedTextView).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconSliverRoundedTextView).visibility = View.GONE
                    }


                }
                else -> {
                    ImageLoaders.loader().load(view.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconCopperRoundedImageView), rankItem.avatar, ImageOptions.rounded(DimenUtils.getDimen(R.dimen.discoverSliver).toInt()))

                    view.findViewById<TextView>(R.id.discoverTopThreeNickCopperTextView).text = rankItem.nickname
                    view.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberCopperTextView).text = "答题" + rankItem.answerCount + "个"
                    view.findViewById<TextView>(R.id.discoverTopThreeTimeCopperTextView).text = formatCostTime(rankItem)

                    if (rankItem.rankFlag == 1) {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconCopperRoundedTextView).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.discoverTopThreeRankIconCopperRoundedTextView).visibility = View.GONE
                    }

                }
            }
        }

        // Placeholders fill the slots that have no item. A list of 1 fills silver and copper, and
        // a list of 3 fills nothing.
        when (list.size) {
            0 -> {
                fillEmptyGold(view)
                fillEmptySilver(view)
                fillEmptyCopper(view)
            }
            1 -> {
                fillEmptySilver(view)
                fillEmptyCopper(view)
            }
            2 -> {
                fillEmptyCopper(view)
            }
        }
        // The same history link flag as in the footers, applied to the link inside the podium
        // view.
        if (discoverData.historyRankFlag == 1) {
            view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.discoverGameHistoryRankTextView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openHistoryRank()
            }
        })
    }

    /**
     * Opens the history screen and records the event. The podium and both footers reach it.
     */
    private fun openHistoryRank() {
        HistoryRankActivity.start(context)
        ActivityHelper.insight.track(ActivityHelper.insight.historyKey())
    }

    /**
     * Fills the user's own row from myGrades.status. Unfinished and not-yet-challenged show a
     * no-rank label and hide the nickname. Success shows rank, answers and time. Any other status
     * shows failure texts.
     */
    private fun renderRankHead(discoverData: DiscoverData) {
        val rankHeadView = LayoutInflater.from(context).inflate(R.layout.item_discover_rank_head, null, false)
        adapter?.addHeaderView(rankHeadView)
        // Made visible first because a previous status branch can hide the nickname.
        rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).visibility = View.VISIBLE
        when (discoverData.myGrades.status) {
            Status.UN_CHALLENGE.code, Status.UN_FINISH.code -> {
                rankHeadView.findViewById<TextView>(R.id.discoverHeadAnswerNumberTextView).text = getString(R.string.unicursalGameDiscoverunFinish)
                rankHeadView.findViewById<TextView>(R.id.discoverHeadTimeTextView).text = ""
                rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).textSize = 12f
                rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).text = ""
                rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).visibility = View.GONE
                rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).text = getString(R.string.noRank)
            }
            Status.CHALLENGE_SUCCESS.code -> {
                // A rank from 1 to 200 is shown zero-padded at 16sp, e.g. 7 becomes "07". A
                // costTime of 125 s shows as 2:05.
                if (discoverData.myGrades.result.rank > 0 && discoverData.myGrades.result.rank <= 200) {
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).textSize = 16f
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).text = discoverData.myGrades.result.nickname.toString()
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).text = String.format("%02d", discoverData.myGrades.result.rank)
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadAnswerNumberTextView).text = "答题" + discoverData.myGrades.result.answerCount + "个"
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadTimeTextView).text =
                            "耗时" + discoverData.myGrades.result.costTime / secondsPerMinute + ":" + String.format("%02d", discoverData.myGrades.result.costTime % secondsPerMinute)
                } else {
                    // Success with a rank outside 1 to 200 still shows answers and time, but with
                    // the no-rank label at 12sp.
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).text = getString(R.string.noRank)
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).textSize = 12f

                    rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).text = discoverData.myGrades.result.nickname.toString()
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadAnswerNumberTextView).text = "答题" + discoverData.myGrades.result.answerCount + "个"
                    rankHeadView.findViewById<TextView>(R.id.discoverHeadTimeTextView).text =
                            "耗时" + discoverData.myGrades.result.costTime / secondsPerMinute + ":" + String.format("%02d", discoverData.myGrades.result.costTime % secondsPerMinute)
                }
            }
            else -> {
                rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).text = getString(R.string.noRank)
                rankHeadView.findViewById<TextView>(R.id.discoverHeadRankTextView).textSize = 12f
                rankHeadView.findViewById<TextView>(R.id.discoverHeadAnswerNumberTextView).text = getString(R.string.unicursalGameFailed)
                rankHeadView.findViewById<TextView>(R.id.discoverHeadTimeTextView).text = ""
                rankHeadView.findViewById<TextView>(R.id.discoverHeadNickTextView).text = getString(R.string.challengeFailed)
            }
        }
        // The avatar is loaded for every status, with a fixed corner radius of 20.
        ImageLoaders.loader().load(rankHeadView.findViewById<RoundedImageView>(R.id.discoverHeadIconRoundedTitleImageView), discoverData.myGrades.avatar, ImageOptions.rounded(20))
    }

    /**
     * Turns costTime in seconds into m:ss with unpadded minutes. 65 gives 1:05, and 600 gives
     * 10:00.
     */
    private fun formatCostTime(rankItem: RankItem): String = ("耗时" + rankItem.costTime / secondsPerMinute + ":" + String.format("%02d", rankItem.costTime % secondsPerMinute))


    /**
     * The !! throws on a null view, but renderTopThree always passes the view it just inflated.
     */
    private fun fillEmptyGold(view: View?) {
        ImageLoaders.loader().load(view!!.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconGoldRoundedImageView), R.drawable.image_default_head)
        view!!.findViewById<TextView>(R.id.discoverTopThreeNickGoldTextView).text = "虚席以待"
        view!!.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberGoldTextView).text = "答题__个"
        view!!.findViewById<TextView>(R.id.discoverTopThreeTimeGoldTextView).text = "耗时___"
    }

    /**
     * Silver placeholder, used when the list has fewer than 2 items.
     */
    private fun fillEmptySilver(view: View?) {
        ImageLoaders.loader().load(view!!.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconSliverRoundedImageView), R.drawable.image_default_head)
        view!!.findViewById<TextView>(R.id.discoverTopThreeNickSliverTextView).text = "虚席以待"
        view!!.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberSliverTextView).text = "答题__个"
        view!!.findViewById<TextView>(R.id.discoverTopThreeTimeSliverTextView).text = "耗时___"
    }

    /**
     * Copper placeholder, used when the list has fewer than 3 items.
     */
    private fun fillEmptyCopper(view: View?) {
        ImageLoaders.loader().load(view!!.findViewById<RoundedImageView>(R.id.discoverTopThreeRankIconCopperRoundedImageView), R.drawable.image_default_head)
        view!!.findViewById<TextView>(R.id.discoverTopThreeNickCopperTextView).text = "虚席以待"
        view!!.findViewById<TextView>(R.id.discoverTopThreeAnswerNumberCopperTextView).text = "答题__个"
        view!!.findViewById<TextView>(R.id.discoverTopThreeTimeCopperTextView).text = "耗时___"
    }

    /**
     * Sets up the content list, the horizontal paging banner, the app bar pull behavior, and the
     * banner touch recording. This has to run before any render or carousel step, since they use
     * the lateinit fields assigned here.
     */
    private fun initView() {
        adapter = DiscoverAdapter()
        rootView?.findViewById<RecyclerView>(R.id.discoverContentRecyclerView)?.adapter = adapter
        // A zero change duration removes the change cross-fade, so rebound rows update at once.
        rootView?.findViewById<RecyclerView>(R.id.discoverContentRecyclerView)?.itemAnimator?.changeDuration = 0
        rootView?.findViewById<RecyclerView>(R.id.discoverContentRecyclerView)?.layoutManager = LinearLayoutManager(context)
        val snapHelper = PagerSnapHelper()
        // Banner adapter, snap helper and layout management
        rootView?.findViewById<BannerRecyclerView>(R.id.discoverTopBannerRecyclerView)?.apply {
            bannerAdapter = BannerAdapter()
            adapter = bannerAdapter
            // Nested scrolling is turned off so swiping banners does not drive the app bar
            // behavior.
            isNestedScrollingEnabled = false
            // PagerSnapHelper settles each swipe on one whole banner.
            snapHelper.attachToRecyclerView(this)
            // The lateinit layout manager is assigned only when the banner view exists.
            // scrollTopBanner only uses it after finding that same view.
            linearLayoutManager = LinearLayoutManager(activity)
            layoutManager = linearLayoutManager
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // Syncs the index and dots with the first visible banner, so the next auto step
            // continues from where a manual swipe stopped.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    updatePointIndicator(firstVisibleItemPosition)
                    currentBannerPosition = firstVisibleItemPosition
                }
            })
        }
        // The cast needs the app bar's params to be CoordinatorLayout params. A missing app bar
        // gives null here, and the cast throws.
        val layoutParam = ((rootView?.findViewById<AppBarLayout>(R.id.discoverAppBarLayout)?.layoutParams)) as CoordinatorLayout.LayoutParams
        behavior = HeadZoomBehavior()
        layoutParam.behavior = behavior

        // Refresh listener
        behavior.setRefreshListener(object : HeadZoomBehavior.RefreshListener {
            // Runs after the pulled header resets. If a refresh was started, it renders the value
            // that arrived meanwhile and re-enables list scrolling. Otherwise it just resumes
            // auto-scrolling.
            override fun onReset() {
                rootView?.postDelayed(Runnable {
                    if (isUserTouching()) {
                        setUserTouching(false)
                        renderData(discoverViewModel.discoverLiveData.value)
                        rootView
                                ?.findViewById<RecyclerView>(R.id.discoverContentRecyclerView)
                                ?.isNestedScrollingEnabled = true
                    } else {
                        setAutoScrolling(true)
                    }
                }, delayMillis)
            }

            override fun onPull() {
                // Pauses the carousel while the header is being pulled.
                setAutoScrolling(false)

            }

            // The userTouching guard stops a second pull from starting another load while one is
            // in flight. List nested scrolling stays off until onReset.
            override fun onRefresh() {
                if (!isUserTouching()) {
                    setUserTouching(true)
                    discoverViewModel.loadDiscover()
                    rootView
                            ?.findViewById<RecyclerView>(R.id.discoverContentRecyclerView)
                            ?.isNestedScrollingEnabled = false
                }
            }

        })

        // Touch detect for banner, records the last touch time in lastTouchTs
        rootView?.findViewById<BannerRecyclerView>(R.id.discoverTopBannerRecyclerView)?.setMotionEventListener(object : BannerRecyclerView.MotionListener {
            // Touch times go to lastTouchTs, which scrollTopBanner compares against timeOut.
            override fun onDown() {
                setLastTouchTime(System.currentTimeMillis())
            }

            override fun onUp() {
                setLastTouchTime(System.currentTimeMillis())
            }
        })
    }

    /**
     * Stops the carousel when the view is torn down. The countdown timer is only cancelled in
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(MSG_SCROLL)
    }

    /**
     * Jumps with offset 0, so the target banner's left edge lines up with the list start, then
     * moves the dot.
     */
    private fun scrollToPosition(layoutManager: LinearLayoutManager, position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 0)
        updatePointIndicator(position)
    }

    /**
     * Smooth-scrolls the banner to position. The dot is updated here only for targets at or after
     * the first laid-out child; otherwise the scroll listener updates it as the list moves.
     */
    private fun smoothScrollBanner(rv: RecyclerView, position: Int) {

        val firstPosition = rv.getChildLayoutPosition(rv.getChildAt(0))
        var lastPosition = rv.getChildLayoutPosition(rv.getChildAt(rv.childCount - 1))

        if (position < firstPosition) {
            rv.smoothScrollToPosition(position)
        } else {
            rv.smoothScrollToPosition(position)
            updatePointIndicator(position)
        }
    }

    /**
     * Clears every dot and then activates the one at position. The range reaches one past the last
     * child, where getChildAt returns null and the ?. call does nothing.
     */
    private fun updatePointIndicator(position: Int) {
        val pointIndicatorChildCount = rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.getChildCount()
        pointIndicatorChildCount?.let { (0..it).forEach { i -> rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.getChildAt(i)?.isActivated = false } }
        rootView?.findViewById<LinearLayout>(R.id.discoverTopPointLinearLayout)?.getChildAt(position)?.isActivated = true
    }

    /**
     * Cancels the countdown and the carousel before the fragment goes away, so no callback touches
     * discarded views.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        handler.removeMessages(MSG_SCROLL)
        super.onDestroy()
    }

    /**
     * When hasFailed is set, it reloads and restarts the carousel with exactly one pending
     * message. Otherwise the carousel stays paused from onInvisible.
     */
    override fun onVisible() {
        if (hasFailed) {
            discoverViewModel.loadDiscover()
            handler.removeMessages(MSG_SCROLL)
            scrollTopBanner()
        }
    }

    /**
     * Pauses the carousel while the fragment is hidden.
     */
    override fun onInvisible() {
        handler.removeMessages(MSG_SCROLL)
    }


    /**
     * Codes compared with myGrades.status in renderRankHead.
     */
    enum class Status(val code: Int) {
        UN_FINISH(1),
        UN_CHALLENGE(2),
        CHALLENGE_FAILED(3),
        CHALLENGE_SUCCESS(4)
    }

    /**
     * Codes compared with the upload result's state. ENOUGH lets the game start, and NOBOOK and
     * any other code show a toast.
     */
    enum class BeanStatus(val code: Int) {
        ENOUGH(1),
        DEFICIENCY(0),
        NOBOOK(2)
    }

}
