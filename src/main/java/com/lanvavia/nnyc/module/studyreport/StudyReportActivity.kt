/*
 * Shows the study report for one day, taken as a timestamp in seconds from the launching intent.
 * onCreate reads the intent extras and registers an observer on the view model's report data. It
 * then requests the report. Each emission that is not null goes through renderTop, renderMiddle
 * and renderBottom in that order. Most styling puts spans at fixed character offsets, worked out
 * from the literal text around each number. Picking another date in the calendar sends a new
 * request through the same observer. So the render methods reset click listeners and rebuild item
 * rows each time they run.
 */
package com.lanvavia.nnyc.module.studyreport

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDINAlternateBoldTextFace
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.remote.StudyReportData
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.DateHelper
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.module.review.NeedEnhanceWordsDialog
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.ShapeConstraintLayout
import com.lanvavia.nnyc.widget.dialog.CalendarDialogFragment
import com.lanvavia.nnyc.widget.textview.ShapeTextView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Locale

@Route(path = "/study/report")
class StudyReportActivity : BaseActivity() {

    private var time: Long = 0//查询日期的时间
    private var canSwitchDate = false//是否可以快速切换日期
    private var fromPunch = false//是否从打卡入口进入

    /**
     * The factory builds a plain StudyReportViewModel with no arguments. It is only called when
     * the provider holds no instance for this activity yet, so the report data outlives
     * configuration changes.
     */
    private val reportViewModel: StudyReportViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return StudyReportViewModel() as T
            }
        }).get(StudyReportViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_report)
        // The extra is read in seconds, so the default divides the current milliseconds by 1000 to
        // use the same unit.
        time = intent.getLongExtra("time", System.currentTimeMillis() / 1000)
        canSwitchDate = intent.getBooleanExtra("can_switch_date", false)
        fromPunch = intent.getBooleanExtra("from_punch", false)

        // The status bar is made translucent here, which is why initView later pushes the action
        // bar down by the status bar height.
        statusBarManager.statusBarTranslucent(window)

        // The content view must already be set before initView runs, because every render step
        // looks views up with findViewById.
        initView()
        observer()
        // The observer is attached before the first request, so the response reaches the render
        // methods.
        loadData()
    }

    private fun initView() {
        findViewById<ActionBarView>(R.id.actionBarView)
            .setTitle("我的学习报告")
        findViewById<ActionBarView>(R.id.actionBarView)
            .setTitleColor(Color.WHITE)
        findViewById<ActionBarView>(R.id.actionBarView)
            .setBackIcon(R.drawable.icon_white_back)

        (findViewById<ActionBarView>(R.id.actionBarView).layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Without this margin the action bar would sit under the translucent status bar.
            topMargin = ScreenHelper.getStatusBarHeight()
        }.let {
            findViewById<ActionBarView>(R.id.actionBarView)
                .layoutParams = it
        }
    }

    private fun loadData() {
        reportViewModel.getStudyReport(time)
    }

    private fun observer() {
        // A null value is ignored. Every other value redraws all three sections, including results
        // from a date picked in the calendar.
        reportViewModel.studyReportData.observe(this, Observer { data ->
            data ?: return@Observer
            renderTop(data)
            renderMiddle(data)
            renderBottom(data)
        })
    }

    private fun renderTop(data: StudyReportData) {
        ImageLoadHelper.loadImage(
            findViewById<CircleImageView>(R.id.imageAvatar) as ImageView
            , data.userInfo?.avatar
            , defaultImage = R.drawable.image_default_head
            , errImage = R.drawable.image_default_head
        )
        // The template has ten characters plus a space before the number, so the digits always
        // start at index 11. For days = 128 the size and DIN spans cover indices 11 to 14.
        val days = data.regDay ?: 0
        var regText = SpannableStringBuilder("已经成为念念有词居民 ${days}天")
        regText.setSpan(
            AbsoluteSizeSpan(
                getRealSPValue(R.dimen.sp_22),
                true
            ), 11, 11 + days.toString().length, SPAN_INCLUSIVE_INCLUSIVE
        )
        regText.setSpan(getDINSpan(), 11, 11 + days.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textRegistTime).text = regText
    }

    private fun renderMiddle(data: StudyReportData) {
        // The elvis operator binds tighter than ==, so a null duration counts as 0 and shows the
        // empty card. Its button just closes the activity.
        if (data.studyDuration ?: 0 == 0) {
            findViewById<ShapeConstraintLayout>(R.id.consNormal).visibility = View.GONE
            findViewById<ShapeConstraintLayout>(R.id.consEmpty).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.textGoStudyWord).setOnClickListener {
                this@StudyReportActivity.finish()
            }
        } else {
            findViewById<ShapeConstraintLayout>(R.id.consNormal).visibility = View.VISIBLE
            findViewById<ShapeConstraintLayout>(R.id.consEmpty).visibility = View.GONE

            val date = getDate(data.currentDate ?: 0)
            findViewById<TextView>(R.id.textDate).text = "$date 学习日报"
            findViewById<TextView>(R.id.textDate).paint.isFakeBoldText = true
            // The date switch is only offered when the caller allowed it. The calendar opens at
            // the date of the report currently shown.
            findViewById<ShapeTextView>(R.id.textSwitchDate).visibility =
                if (canSwitchDate) View.VISIBLE else View.GONE
            findViewById<ShapeTextView>(R.id.textSwitchDate).setOnClickListener {
                showCalenderDialog(data.currentDate ?: 0)
            }

            val learnTime = data.studyDuration ?: 0
            // Integer division truncates. 150 becomes 2 minutes, and any value from 1 to 59 still
            // shows the normal card with 0 minutes.
            val learnTimeShow = learnTime / 60
            val learnTimeStr = "学习时长\n${learnTimeShow}分钟"
            var learnText = SpannableStringBuilder(learnTimeStr)
            // The label before the line break is four characters, so the digits start at index 5.
            // For 25 minutes the text has length 9: size and DIN cover 5 to 7, and the dark colour
            // covers 5 to 9, digits plus unit.
            learnText.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_35), true), 5, 5 + learnTimeShow.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnText.setSpan(getDINSpan(), 5, 5+ learnTimeShow.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnText.setSpan(ForegroundColorSpan(getColorValue(R.color.black_323232)), 5, learnTimeStr.length, SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.textLearnTime).text = learnText

            val learnNum = data.newWordNum ?: 0
            val learNumText = "${learnNum}个\n新学单词"
            var newNumText = SpannableStringBuilder(learNumText)
            // The size span covers only the digits. The colour span on the next line goes one
            // character further to include the unit after them. For 12 the ranges are 0 to 2 and 0
            // to 3.
            newNumText.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_17), true), 0, learnNum.toString().length, SPAN_EXCLUSIVE_EXCLUSIVE)
            newNumText.setSpan(ForegroundColorSpan(getColorValue(R.color.black_323232)), 0, learnNum.toString().length + 1, SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<ShapeTextView>(R.id.textNewLearnNum).text = newNumText

            val reviewNum = data.reviewWordNum ?: 0
            val reviewNumText = "${reviewNum}个\n复习单词"
            var reviewText = SpannableStringBuilder(reviewNumText)
            reviewText.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_17), true), 0, reviewNum.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            reviewText.setSpan(ForegroundColorSpan(getColorValue(R.color.black_323232)), 0, reviewNum.toString().length + 1, SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<ShapeTextView>(R.id.textReviewNum).text = reviewText

            // Only devices on API 28 or later switch these counts to the DIN face; older devices
            // keep the view's default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                findViewById<ShapeTextView>(R.id.textMastery).typeface =
                    getDINAlternateBoldTextFace()
                findViewById<ShapeTextView>(R.id.textNeedIncrease).typeface =
                    getDINAlternateBoldTextFace()
            }
            findViewById<ShapeTextView>(R.id.textMastery).text =
                ((data.studyFruits?.knowWordList?.size ?: 0)).toString()
            // Both the count and its title open the word dialog. The lambdas capture this render's
            // data, so they show the list of the report that was on screen when they were set.
            if ((data.studyFruits?.knowWordList?.size ?: 0) > 0) {
                findViewById<ShapeTextView>(R.id.textMastery).setOnClickListener {
                    showWordDialog(getString(R.string.study_good_word), data.studyFruits?.knowWordList)
                }
                findViewById<TextView>(R.id.textMasteryTitle).setOnClickListener {
                    showWordDialog(getString(R.string.study_good_word), data.studyFruits?.knowWordList)
                }
                findViewById<ShapeTextView>(R.id.textMastery).setTextColor(
                    getColorValue(R.color.orange_FBA217)
                )
                findViewById<ShapeTextView>(R.id.textMastery).setDrawable(
                    2,
                    R.drawable.icon_arrow_right_gray
                )
            } else {
                // The listeners are cleared explicitly because an earlier render for another date
                // may have set them.
                findViewById<TextView>(R.id.textMasteryTitle).setOnClickListener(
                    null
                )
                findViewById<ShapeTextView>(R.id.textMastery).setOnClickListener(null)
                findViewById<ShapeTextView>(R.id.textMastery).setTextColor(
                    getColorValue(R.color.gray_DCDCDC)
                )
                findViewById<ShapeTextView>(R.id.textMastery).setDrawable(
                    2,
                    R.drawable.icon_arrow_right_gray_50
                )
            }

            findViewById<ShapeTextView>(R.id.textNeedIncrease).text =
                ((data.studyFruits?.blurWordList?.size ?: 0)).toString()
            if ((data.studyFruits?.blurWordList?.size ?: 0) > 0) {
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setOnClickListener {
                    showWordDialog(getString(R.string.need_enhance_word), data.studyFruits?.blurWordList)
                }
                findViewById<TextView>(R.id.textNeedIncreaseTitle).setOnClickListener {
                    showWordDialog(getString(R.string.need_enhance_word), data.studyFruits?.blurWordList)
                }
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setTextColor(
                    getColorValue(R.color.orange_FBA217)
                )
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setDrawable(
                    2,
                    R.drawable.icon_arrow_right_gray
                )
            } else {
                findViewById<TextView>(R.id.textNeedIncreaseTitle).setOnClickListener(
                    null
                )
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setOnClickListener(null)
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setTextColor(
                    getColorValue(R.color.gray_DCDCDC)
                )
                findViewById<ShapeTextView>(R.id.textNeedIncrease).setDrawable(
                    2,
                    R.drawable.icon_arrow_right_gray_50
                )
            }

            // Rows are removed first so that a re-render for a new date does not append to the
            // previous day's rows. A null or empty item list leaves the container empty.
            findViewById<LinearLayout>(R.id.learnContainer).removeAllViews()
            data.studyItems?.takeUnless { it.isNullOrEmpty() }?.forEach {
                // Each item gets its own inflated row. A missing name shows as empty text and a
                // missing count as 0.
                var view = LayoutInflater.from(this).inflate(R.layout.item_study_report_learncontent, null)
                view.findViewById<TextView>(R.id.textTitle).text = it.name ?: ""
                view.findViewById<TextView>(R.id.textValue).text = (it.num ?: 0).toString()
                findViewById<LinearLayout>(R.id.learnContainer).addView(view)
            }
        }
    }

    private fun renderBottom(data: StudyReportData) {
        // The four-character prefix puts the total's digits at index 4. The dark colour runs from
        // 0 through the unit after the digits. The orange span is added afterwards over just the
        // digits.
        run {
            val totalWord = data.studyAnalysis?.wordTotal ?: 0
            val rankWord = data.studyAnalysis?.wordRanking ?: 0
            var learnRankText = SpannableStringBuilder(
                "已学单词${totalWord}个\n超过全国${rankWord}%的同学!"
            )
            learnRankText.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_22), true), 4, 4 + totalWord.toString().length, SPAN_EXCLUSIVE_EXCLUSIVE)
            learnRankText.setSpan(getDINSpan(), 4, 4 + totalWord.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.black_323232)), 0, 4 + totalWord.toString().length + 1, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.orange_FBA217)), 4, 4 + totalWord.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            // The text after the ranking is five characters, the percent sign and four more.
            // Counting back gives the range that covers the ranking digits plus the percent sign.
            // For total 300 and rank 85 the length is 20, so the range is 13 to 16.
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.orange_FBA217)), learnRankText.length - (rankWord.toString().length + 1 + 4), learnRankText.length - 4, SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.textLearnedWordRank).text = learnRankText
        }
        // Same layout and offsets as the block above, applied to the total count of study days and
        // its ranking.
        run {
            val totalDay = data.studyAnalysis?.clockTotal ?: 0
            val rankDay = data.studyAnalysis?.clockRanking ?: 0
            var learnRankText = SpannableStringBuilder("累计学习${totalDay}天\n超过全国${rankDay}%的同学!")
            learnRankText.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_22), true), 4, 4 + totalDay.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(getDINSpan(), 4, 4 + totalDay.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.black_323232)), 0, 4 + totalDay.toString().length + 1, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.orange_FBA217)), 4, 4 + totalDay.toString().length, SPAN_INCLUSIVE_INCLUSIVE)
            learnRankText.setSpan(ForegroundColorSpan(getColorValue(R.color.orange_FBA217)), learnRankText.length - (rankDay.toString().length + 1 + 4), learnRankText.length - 4, SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.textLearnDayRank).text = learnRankText
        }

        // The first badge fills the top image. The bottom image gets the second entry, or null
        // when the list has only one. With no badges, both show the default head image.
        if (!data.badge.isNullOrEmpty()) {
            ImageLoadHelper.loadImage(
                findViewById<ImageView>(R.id.imageBadgeTop),
                data.badge?.get(0)
            )
            ImageLoadHelper.loadImage(
                findViewById<ImageView>(R.id.imageBadgeBottom),
                data.badge?.getOrNull(1)
            )
        } else {
            findViewById<ImageView>(R.id.imageBadgeTop).setImageResource(R.drawable.image_default_head)
            findViewById<ImageView>(R.id.imageBadgeBottom).setImageResource(R.drawable.image_default_head)
        }
    }

    /**
     * Typeface-based TypefaceSpan exists only from API 28, so older devices fall back to a plain
     * bold style span.
     */
    private fun getDINSpan() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypefaceSpan(getDINAlternateBoldTextFace())
        } else {
            StyleSpan(Typeface.BOLD)
        }

    /**
     * Today and yesterday get relative labels; any other day is shown as month and day.
     * Calendar.MONTH counts from zero, hence the +1, so a date on 5 March gives 3月5日. The locale
     * argument does not change the time zone, so the device's default zone decides the calendar
     * day.
     */
    private fun getDate(time: Long): String {
        var text = StringBuilder()
        val calendar = Calendar.getInstance(Locale.CHINA)
        //time 为秒级时间戳
        calendar.timeInMillis = time * 1000
        if (DateHelper.isToday(time)) {
            text.append("今日")
        } else if (DateHelper.isYesterday(time)) {
            text.append("昨日")
        } else {
            text.append("${calendar[Calendar.MONTH] + 1}月")
            text.append("${calendar[Calendar.DATE]}日")
        }
        return text.toString()
    }

    /**
     * The list is passed on as it is, and it may be null. Callers open the dialog only when its
     * size is above zero.
     */
    private fun showWordDialog(title: String, data: List<WordModel>?) {
        NeedEnhanceWordsDialog(
            this
            , title
            , data
        ).show()
    }

    /**
     * The dialog starts at the report's current date.
     */
    private fun showCalenderDialog(time: Long) {
        CalendarDialogFragment.showAllowingStateLoss(
            supportFragmentManager
            , time
        ) {
            // The chosen value goes straight to the view model. The new report comes back through
            // the observer and replaces everything on screen, but the time field keeps the date
            // first passed in.
            reportViewModel.getStudyReport(it)
        }
    }
}
