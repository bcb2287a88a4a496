/*
 * Runs a word-study session. Each StudyTurnModel passed to bindPageData becomes a topic fragment
 * from TopicFragmentFactory. That fragment gets this activity as its topicDataProvider and
 * replaces the content of layoutFragment. When a group finishes, studyResult reports it through
 * StudyHelper, then either deletes the local data and loads the next group or opens a result page.
 * The header shows pending new and review counts, the hint button moves with the keyboard, and
 * leaving or going to the background records a break event for main study.
 */
package com.lanvavia.nnyc.module.topic

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.ForegroundListener
import com.lanvavia.nnyc.app.ForegroundManager
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshMainPageDataEvent
import com.lanvavia.nnyc.helper.StatisticsHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.study.fragment.SeeWordDetailReadAfterFragment
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.KeyboardUtil
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.growingio.android.sdk.collection.GrowingIO
import kotlinx.android.synthetic.main.activity_study_word.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@Route(path = "/study/startStudyWord")
class StudyWordActivity : BaseTopicActivity() {

    /**
     * The fragment set by the last bindPageData call. The hint tap, the back dialog and the hint
     * visibility all act on it, and it stays null until the first step arrives.
     */
    private var fragment: BaseTopicFragment? = null

    /**
     * Created on the first showLoading call and reused for every later group submission.
     */
    private var loadingDialog: LoadingProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen is set before setContentView, so the layout is inflated into the fullscreen
        // window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_study_word)
        //添加前后台监听
        ForegroundManager.registerForegroundListener(foregroundListener);
        //点击返回
        imageHome.setOnClickListener { back() }
        // Taps are passed on only when the current fragment is a BaseStudyWordFragment; for other
        // fragment types they do nothing.
        textHint.setOnClickListener {
            if (fragment is BaseStudyWordFragment) {
                //显示提示
                (fragment as BaseStudyWordFragment).showHintTip()
            }
        }
        KeyboardUtil.setListener(this, object : KeyboardUtil.OnKeyboardChangeListener {
            // setY does not change the layout top, so the two callbacks mirror each other. With
            // top 1200 and a 600 px keyboard, the hint moves to Y 600 on show and back to 1200 on
            // hide.
            override fun keyboardShow(rootViewHeight: Int, visibleHeight: Int, boardHeight: Int) {
                //显示
                textHintAnim(textHint.top, textHint.top - boardHeight)
            }

            override fun keyboardHide(rootViewHeight: Int, visibleHeight: Int, boardHeight: Int) {
                //隐藏
                textHintAnim(textHint.top - boardHeight, textHint.top)
            }
        })
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Going to the background records a
     * study break; returning only logs the counters.
     */
    private val foregroundListener = object : ForegroundListener {
        override fun foreground(activity: Activity?) {
            println("foreground:   newStudyNum: $newStudyNum   mainStudyNum: $mainStudyNum")
        }

        override fun background(activity: Activity?) {
            println("background:   newStudyNum: $newStudyNum   mainStudyNum: $mainStudyNum")
            gioBreakEvent()
        }
    }

    /**
     * A null fragment is ignored. commitAllowingStateLoss lets the replacement go through even
     * after instance state has been saved.
     */
    private fun showFragment(fragment: BaseTopicFragment?) {
        fragment?.let {
            supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.animation_left_exit,
                            R.anim.animation_out_fragment_gone,
                            R.anim.animation_out_fragment_show,
                            R.anim.animation_right_enter)
                    .replace(R.id.layoutFragment, fragment)
                    .commitAllowingStateLoss()
        }
    }

    private fun textHintAnim(startHeight: Int, endHeight: Int) {
        ObjectAnimator.ofFloat(textHint, "Y", startHeight.toFloat(), endHeight.toFloat()).start()
    }

    /**
     * 绑定待新学字数
     */
    override fun bindNewWordCount(newWordCount: Int?) {
        // A null count appears as "null", because toString on a nullable Int returns that text.
        // For 12 the view reads "待新学 12", with only "12" in orange.
        val spannableStringBuilder = SpannableStringBuilder("待新学 ")
        val spanString = SpannableString(newWordCount.toString())
        val span = ForegroundColorSpan(this.getColorValue(R.color.orange_FBA217))
        spanString.setSpan(span, 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(spanString)
        textNewWordCount.text = spannableStringBuilder
    }

    /**
     * 绑定待复习字数
     */
    override fun bindReviewWordCount(reviewWordCount: Int?) {
        val spannableStringBuilder = SpannableStringBuilder("待复习 ")
        val spanString = SpannableString(reviewWordCount.toString())
        val span = ForegroundColorSpan(this.getColorValue(R.color.orange_FBA217))
        spanString.setSpan(span, 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(spanString)
        textReviewWordCount.text = spannableStringBuilder
    }

    /**
     * 获取到数据
     */
    override fun bindPageData(turnStep: StudyTurnModel) {
        // The step decides the fragment type, and the fragment reads its data back through this
        // activity.
        fragment = TopicFragmentFactory.createTopicFragment(turnStep)
        fragment?.topicDataProvider = this
        //读后详情页传参
        if (fragment is SeeWordDetailReadAfterFragment) {
            val bundle = Bundle()
            bundle.putInt("listen_score", turnStep.listenScore)
            fragment?.arguments = bundle
        }
        // Hint visibility is reset for every step from what the new fragment reports.
        textHint.visibility = if (fragment?.isShowHint() == true) View.VISIBLE else View.GONE
        //显示fragment
        showFragment(fragment)
    }

    /**
     * 完成一组的学习 提交数据
     */
    override fun studyResult(taskModel: StudyTaskModel) {
        // The loading dialog stays up until the next group has loaded or the result page is
        // opened. Local data is deleted only after the report callback reports success.
        showLoading()
        //上报学习数据
        StudyHelper.reportStudyData(taskModel) { success ->
            if (success) {
                //删除本地数据
                StudyHelper.deleteStudyTaskData(taskModel.id, false) {
                    //加载下一组
                    loadNexGroupData(taskModel)
                }
            } else {
                //标记任务已上报并进入结果页
                StudyHelper.uploadTaskReportSuccess(taskModel)
                goResultPage(taskModel)
                dismissLoading()
            }
        }
    }

    /**
     * 加载下一组数据
     */
    private fun loadNexGroupData(taskModel: StudyTaskModel) {
        // 请求下一组学习数据
        val studyType = StudyTaskType.valueOfType(taskModel.studyType)
        // The loading dialog is dismissed inside the callback, after the view model has been given
        // the task's words.
        StudyHelper.getStudyData(studyType, 0, taskModel.reviewId) {
            baseTopicViewModel.setWordObserve(true);
            //加载学习单词
            baseTopicViewModel.loadStudyWord(taskModel)
            dismissLoading()
        }
    }

    private fun showLoading() {
        loadingDialog = loadingDialog ?: LoadingProgressDialog(this)
        loadingDialog?.setMessage("正在获取数据")
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Sends the result statistic, then opens the study result for main or punch study and the
     * review result for anything else. finish closes the finished session.
     */
    private fun goResultPage(taskModel: StudyTaskModel) {
        StatisticsHelper.sendStudyResultEvent(taskModel)
        if (isMainStudy() || isPunchStudy())
            RouterHelper.goStudyResult(taskModel)
        else
            RouterHelper.goReviewResult(taskModel)
        finish()
    }

    /**
     * 提示按钮点击可用设置
     */
    override fun hintClickEnable(canClick: Boolean) {
        // When disabled, the hint stays visible but is dimmed to 20% opacity.
        if (canClick) {
            textHint.isEnabled = true
            textHint.alpha = 1f
        } else {
            textHint.isEnabled = false
            textHint.alpha = 0.2f
        }
    }

    /**
     * 将正确答案设置到内容描述
     */
    override fun correctAnswer(answer: String) {
        // The answer is never shown as text; it only becomes the content description of the
        // new-word count view.
        textNewWordCount.contentDescription = answer
    }

    /**
     * 中断学习打点
     */
    private fun gioBreakEvent() {
        // Only main study is tracked.
        if (!isMainStudy())
            return
        // Any exception from building or sending the event is printed and goes no further.
        try {
            val obj = JSONObject()
            obj.put("study_break_new_study", newStudyNum)
            // For example, mainStudyNum 30 and newStudyNum 12 give a step of 18.
            obj.put("study_break_step", mainStudyNum - newStudyNum)
            // Whole seconds by integer division: 90,500 ms since startStudyTime gives 90.
            obj.put("study_break_time", (System.currentTimeMillis() - startStudyTime) / 1000)
            GrowingIO.getInstance().track("study_break", obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The system back key shows the same confirmation as the home icon.
     */
    override fun onBackPressed() {
        back()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that is still open, so it is not left on a destroyed window.
        dismissLoading()
        ForegroundManager.unregisterForegroundListener(foregroundListener);
    }

    private fun back() {
        // The visible fragment's study state is paused while the dialog is open, and cancel
        // restarts it.
        if (fragment != null && fragment?.isVisible == true) {
            fragment?.stopStudyState()
        }
        CommonDialog.Builder(this)
                .setTitle("提示")
                .setContentText("是否放弃本次学习并退出？")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    fragment?.startStudyState()
                })
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    EventBus.getDefault().post(RefreshMainPageDataEvent())
                    // On confirm, the main page is asked to refresh, the break is recorded, the
                    // study is exited and the activity closes.
                    gioBreakEvent()
                    exitStudy()
                    finish()
                })
                .setCanOutsideClose(false)
                .create()?.show()
    }

}
