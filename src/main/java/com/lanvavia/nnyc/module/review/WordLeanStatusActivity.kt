/*
 * Shows, for one review plan, a two-column grid of learners with each one's dictation and review
 * progress, loaded page by page. The activity reads the plan id and name from its intent, builds a
 * view model for that id, and feeds the paged results into the adapter; pulling up on the refresh
 * layout asks for the next page. Each row shows a status text while a stage is unfinished, or up
 * to three stars once it is finished. Leaving the screen posts a refresh event before the activity
 * finishes.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.base.result.PageData
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.remote.WordLearnStatusData
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.page.PageObserver
import com.lanvavia.nnyc.page.PagingInfo
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_word_lean_status.*
import kotlinx.android.synthetic.main.item_word_learn_status.view.*
import org.greenrobot.eventbus.EventBus

class WordLeanStatusActivity : BaseActivity() {

    private val wordAdapter: WordAdapter by lazy { WordAdapter() }

    private lateinit var viewModel: WordLearnStatusViewModel

    /**
     * Read from the intent in initView; a missing extra gives 0L here, not null.
     */
    private var reviewPlanId: Long? = null

    /**
     * Read by each row when it opens the study report.
     */
    var reviewPlanName: String? = null

    companion object {

        /**
         * Returns without launching if any argument is null. The extra keys must match the ones
         * read in initView.
         */
        fun start(context: Context?, reviewPlanId: Long?, reviewPlanName: String?) {
            if (context == null || reviewPlanId == null || reviewPlanName == null) {
                return
            }

            val intent = Intent(context, WordLeanStatusActivity::class.java)
            intent.putExtra("review_plan_id", reviewPlanId)
            intent.putExtra("review_plan_name", reviewPlanName)
            context.startActivity(intent)
        }
    }

    /**
     * initView must run first because it assigns the lateinit viewModel. observer subscribes
     * before initData starts the first load, so the first page reaches the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_word_lean_status)

        initView()
        observer()
        initData()
    }

    private fun initView() {
        reviewPlanId = intent.getLongExtra("review_plan_id", 0L)
        reviewPlanName = intent.getStringExtra("review_plan_name")

        // A custom factory is needed because the view model takes the plan id as a constructor
        // argument. ViewModelProviders returns an existing instance when there is one, so the
        // factory runs only when none exists yet.
        viewModel = ViewModelProviders.of(this, object: ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return WordLearnStatusViewModel(reviewPlanId) as T
            }
        }).get(WordLearnStatusViewModel::class.java)

        val title = if (ConfigHelper.isPlanStudyUseWord())  "词单学习情况" else "复习计划学习情况"

        actionBarView.setTitle(title)

        actionBarView.setClickBackListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@WordLeanStatusActivity.back()
            }
        })

        val layoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(CommonDivider(5, 7, 7, 12, 0))
        recyclerView.adapter = wordAdapter

        // Only later pages are loaded from here; the first page is requested by initData.
        smartLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.loadLearnData(true)
            }
        })
    }

    private fun initData() {
        viewModel.loadLearnData()
    }

    private fun observer() {
        viewModel.pageListLiveData
            .observePage(this, object: PageObserver<PageData<WordLearnStatusData>> {
                override fun onDataChanged(data: PageData<WordLearnStatusData>, pagingInfo: PagingInfo) {
                    // A first-page result clears the adapter so that a reload replaces the rows.
                    // Later pages are appended after the rows already shown.
                    if (pagingInfo.isFirstPage()) {
                        wordAdapter.clear()
                    }
                    wordAdapter.addItemDataList(data.dataList)
                    wordAdapter.notifyDataSetChanged()
                }
            }, smartLayout)
    }

    inner class WordAdapter: ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return WordHolder(parent, R.layout.item_word_learn_status)
        }
    }

    inner class WordHolder(parent: ViewGroup?, layoutId: Int): RecyclerViewHolder<WordLearnStatusData>(parent, layoutId) {

        override fun onBind(data: WordLearnStatusData?) {

            if (data == null) {
                return
            }

            itemView.textName.text = data.userInfo?.nick
            ImageLoadHelper.loadImage(itemView.imageAvatar, data.userInfo?.avatar, R.drawable.image_default_head, R.drawable.image_default_head)

            bindDictationStatus(itemView, data)
            bindReviewStatus(itemView, data)

            // A row is clickable when either stage is finished. Otherwise its listener is cleared,
            // so a recycled holder does not keep the click of an earlier row.
            val listenFinish = data?.planInfo?.listenState == ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode
            val reviewFinish = data?.planInfo?.reviewState == ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode

            if (listenFinish || reviewFinish) {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The report takes the plan id from the row's own data, the plan name from
                        // this activity, and the learner's nick.
                        RouterHelper.goShareReviewPlanStudyReport(data?.planInfo?.reviewPlanId, reviewPlanName, data?.userInfo?.nick, false)
                    }
                })
            } else {
                itemView.setOnClickListener(null)
            }
        }
    }

    private fun bindDictationStatus(itemView: View, data: WordLearnStatusData) {
        val listenState = data?.planInfo?.listenState

        // Any other state, including null, matches no branch and leaves both views as they were.
        when (listenState) {
            ReviewMainFragment.ReviewPlanStatusType.NO_START_YET.typeCode,
            ReviewMainFragment.ReviewPlanStatusType.IN_PROGRESSING.typeCode -> {
                itemView.textDictateStatus.visibility = View.VISIBLE
                itemView.dictateStarGroup.visibility = View.GONE
            }
            ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode -> {
               itemView.textDictateStatus.visibility = View.GONE
                itemView.dictateStarGroup.visibility = View.VISIBLE
                // A missing score becomes 0, which selects no star.
                renderStar(itemView.imageDictateStarOne, itemView.imageDictateStarTwo, itemView.imageDictateStarThree, data?.planInfo?.listen ?: 0)
            }
        }
    }

    private fun bindReviewStatus(itemView: View, data: WordLearnStatusData) {
        val reviewState = data?.planInfo?.reviewState

        when (reviewState) {
            ReviewMainFragment.ReviewPlanStatusType.NO_START_YET.typeCode,
            ReviewMainFragment.ReviewPlanStatusType.IN_PROGRESSING.typeCode -> {
                itemView.textReviewStatus.visibility = View.VISIBLE
                itemView.reviewStarGroup.visibility = View.GONE
            }
            ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode -> {
                itemView.textReviewStatus.visibility = View.GONE
                itemView.reviewStarGroup.visibility = View.VISIBLE
                // As with dictation, a missing review score becomes 0, which selects no star.
                renderStar(itemView.imageReviewStarOne, itemView.imageReviewStarTwo, itemView.imageReviewStarThree, data?.planInfo?.review ?: 0)
            }
        }
    }

    /**
     * Levels 1 to 3 select that many stars, from left to right. Any other level leaves every star
     * unselected.
     */
    private fun renderStar(imageOne: ImageView, imageTwo: ImageView, imageThree: ImageView, level: Int) {
        // All three stars are cleared first because holders are reused. Without this, drawing
        // level 2 after a level-3 row would leave the third star selected.
        imageOne.isSelected = false
        imageTwo.isSelected = false
        imageThree.isSelected = false
        if (level == 1) {
            imageOne.isSelected = true
        } else if (level == 2) {
            imageOne.isSelected = true
            imageTwo.isSelected = true
        } else if (level == 3) {
            imageOne.isSelected = true
            imageTwo.isSelected = true
            imageThree.isSelected = true
        }
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Used by both the action-bar back button and the system back key, so listeners of
     * RefreshReviewPlanStatusEvent get it on either path.
     */
    private fun back() {
        EventBus.getDefault().post(RefreshReviewPlanStatusEvent())
        finish()
    }
}
