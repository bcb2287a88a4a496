/*
 * Shows the result screen after a study task by filling in the hooks of BaseResultActivity.
 * initView places a unit map, initViewModel creates the StudyResultViewModel, and fetchResult asks
 * it for the result. observeViewModel keeps the unit list it sends, and stopLoading draws that
 * list on the map. The activity is registered on EventBus from onCreate until onDestroy. It
 * listens for a share-coin event, and back posts events to the main page before closing.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.ChangeUnitSuccessEvent
import com.lanvavia.nnyc.eventbus.ReciteWordNoticeEvent
import com.lanvavia.nnyc.eventbus.RefreshMainPageDataEvent
import com.lanvavia.nnyc.eventbus.SharePunchCoinEvent
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.viewmodel.BaseResultViewModel
import com.lanvavia.nnyc.module.viewmodel.StudyResultViewModel
import com.lanvavia.nnyc.widget.ResultUnitMapView
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.dd.ShadowLayout
import com.growingio.android.sdk.collection.GrowingIO

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/study/result")
class StudyResultActivity : BaseResultActivity() {

    /**
     * Replaced by the bindStudyResultMapView observer and read in stopLoading; it stays empty
     * until the view model sends a list.
     */
    private var unitDataList = arrayListOf<UnitData>()

    /**
     * Null until addUnitMapView inflates it; every use goes through ?., so calls made before
     * initView do nothing.
     */
    private var unitMapView: ResultUnitMapView? = null

    /**
     * Assigned only in initViewModel; reading it earlier throws
     * UninitializedPropertyAccessException, and isInActivity and the click handler both depend on
     * it.
     */
    private lateinit var viewModel: StudyResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; while registered, sharePunchCoinEvent receives
        // SharePunchCoinEvent posts.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        // taskModel comes from the base class; only the STUDY type marks the main study as
        // finished and may queue the word notice.
        if (taskModel?.studyType == StudyTaskType.STUDY.type) {
            GrowingIO.getInstance().track("main_finish_study")
            UserPreference.setMainStudyStatus(UserPreference.MainStudyStatusType.FINISH.typeCode)
            // Without a reminder set, ask to show the word notice once the study is finished
            if (!Preference.remindStatus && UserPreference.getShowWordNoticeStatus() == UserPreference.WordNoticeStatusType.NEVER_SHOW.typeCode) {
                UserPreference.setShowWordNoticeStatus(UserPreference.WordNoticeStatusType.NEED_SHOW.typeCode)
            }
        }
    }

    override fun initView() {
        super.initView()
        addUnitMapView()
    }

    private fun addUnitMapView() {
        // Inflated with a null parent, so layout params are given explicitly in addView below.
        val mapRootView = LayoutInflater.from(this).inflate(R.layout.layout_study_result_map, null)
        unitMapView = mapRootView.findViewById(R.id.unitMapView)
        // Clearing the container first keeps a repeated initView from stacking a second map.
        findViewById<ShadowLayout>(R.id.layoutUnitMapContainer).removeAllViews()
        findViewById<ShadowLayout>(R.id.layoutUnitMapContainer).addView(mapRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.imageViewDecorationLeft).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageViewDecorationRight).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getResultImages(): BaseResultActivity.ResultImages {
        return BaseResultActivity.ResultImages(
                R.drawable.image_reslut_one_star_squirrel,
                R.drawable.image_result_two_stars_squirrel,
                R.drawable.image_result_three_stars_squirrel,
                R.drawable.image_result_in_learning_squirrel
        )
    }

    override fun initViewModel(): BaseResultViewModel {
        // The factory builds the view model with no arguments; ViewModelProviders hands back the
        // same instance for this activity across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return StudyResultViewModel() as T
            }
        })[StudyResultViewModel::class.java]
        return viewModel
    }

    override fun bindBasicView(data: BaseResultViewModel.ResultDisplayData) {
        // The counts are copied onto data before super.bindBasicView renders it.
        data.newWordCount = taskModel?.newWordCount
        data.reviewWordCount = taskModel?.reviewWordCount
        findViewById<TextView>(R.id.textViewHint).text = data.hint
        // A null whichPeople counts as 0, so the else branch shows the "be the first" text; a
        // value of 12 shows "12人已打卡".
        val read = data.whichPeople ?: 0
        val textPunchDes = findViewById<ShapeTextView>(R.id.textPunchDes)
        // While the result is part of an activity and the task is STUDY, the fixed challenge text
        // replaces the check-in count.
        if (isInActivity() && taskModel?.studyType == StudyTaskType.STUDY.type) {
            textPunchDes.text = "打卡完成单词挑战赛目标"
        }else{
            val content = (if (read > 0) "${read}人已打卡" else "成为第一位打卡学员吧")
            textPunchDes.text = content
        }
        super.bindBasicView(data)
    }

    override fun bindBottomButtonAction() {
        // The WORK_PUNCH_REVIEW and in-activity STUDY checks are separate ifs; each relabels the
        // button and shows textPunchDes.
        if (taskModel?.studyType== StudyTaskType.WORK_PUNCH_REVIEW.type){
            findViewById<TextView>(R.id.textViewCheckIn).text = "打卡分享给老师"
            findViewById<ShapeTextView>(R.id.textPunchDes).visibility = View.VISIBLE

        }
        if (isInActivity() && taskModel?.studyType == StudyTaskType.STUDY.type) {
            findViewById<TextView>(R.id.textViewCheckIn).text = "打卡分享"
            findViewById<TextView>(R.id.textViewCheckIn).setBackgroundResource(R.drawable.image_share_punch_teacher_bg)
            findViewById<ShapeTextView>(R.id.textPunchDes).visibility = View.VISIBLE
        }
        // studyResult is read at click time, so a coin flag cleared by sharePunchCoinEvent is seen
        // by the next share; missing values fall back to 0, STUDY and false.
        findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener {
            ShareStudyActivity.start(this,
                    viewModel.studyResult?.wordsNum ?: 0,
                    viewModel.studyResult?.studyDay ?: 0,
                    StudyHelper.getStudyBookId() ?: 0,
                    taskModel?.studyType ?: StudyTaskType.STUDY.type,
                    viewModel.studyResult?.isShowCoin == 1)
        }
    }

    /**
     * Default EventBus thread mode, so this runs on the thread that posted the event.
     */
    @Subscribe
    fun sharePunchCoinEvent(event: SharePunchCoinEvent) {
        // Once cleared, later share clicks pass false for the coin flag.
        viewModel.studyResult?.isShowCoin = 0
    }

    override fun fetchResult() {
        viewModel.fetchStudyResult(taskModel?.bookId, taskModel?.unitId, taskModel?.reviewId)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Null lists are ignored; non-null ones are only stored until stopLoading draws the map.
        viewModel.bindStudyResultMapView.observe(this, Observer { unitList ->
            unitList?.let {
                fillResultUnitViewData(it)
            }
        })
        // After the view model confirms a unit change, the map moves its selection and the change
        // is broadcast.
        viewModel.selectUnitSuccess.observe(this, Observer {
            unitMapView?.selectNextUnit()
            EventBus.getDefault().post(ChangeUnitSuccessEvent())
        })
    }

    private fun fillResultUnitViewData(list: ArrayList<UnitData>) {
        unitDataList = list
    }

    /**
     * A null studyResult counts as not in an activity.
     */
    private fun isInActivity() = viewModel.studyResult?.activityClockNotice == 1

    override fun stopLoading() {
        super.stopLoading()
        // The map is filled with the current unit preselected, once it has been measured; a null
        // unit from the selection callback triggers no change request.
        unitMapView?.post { unitMapView?.fillData(taskModel?.unitId, unitDataList) {
            it?.apply {
                // The chosen unit is sent with the task's book id; success comes back through
                // selectUnitSuccess.
                viewModel.changeStudyUnit(taskModel?.bookId, this)
            }
        } }
    }

    override fun back() {
        // NEED_SHOW is set in onCreate after a finished study, so the notice event is posted ahead
        // of the main-page refresh.
        if (UserPreference.getShowWordNoticeStatus() == UserPreference.WordNoticeStatusType.NEED_SHOW.typeCode) {
            EventBus.getDefault().post(ReciteWordNoticeEvent())
        }
        EventBus.getDefault().post(RefreshMainPageDataEvent())
        // The events are posted before finish, so the main page receives them while this screen is
        // closing.
        finish()
    }

}
