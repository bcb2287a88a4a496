/*
 * Shows a study report screen: it asks StudyReportViewModel to load the report, observes the
 * result and fills a line chart of learning indices, a five-axis ability radar chart, three bar
 * charts comparing me, average and first, a pair of speed bars, user info and an index list.
 * onViewCreated wires the view model and observer first, then initViews styles every chart and
 * triggers loadData, so charts are configured before data is plotted. The radarValues map is
 * shared state: resetRadarValues fixes its key order, the radar x-axis formatter reads labels from
 * it, and updateRadarChart writes scaled values into it. A state view switches between loading,
 * failed (with retry) and success.
 */
package com.lanvavia.nnyc.module.studyreport

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.StudyReportAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.Ability
import com.lanvavia.nnyc.data.remote.result.data.LearnIndex
import com.lanvavia.nnyc.data.remote.result.data.StudyReportInfoData
import com.lanvavia.nnyc.utils.DimenUtils
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.widget.NnycStateView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoaders
import com.renrilin.util.DensityUtils

class StudyReportFragment : BaseFragment() {

    /**
     * Inflated layout used for every later findViewById; each update method returns or skips its
     * work when this is null.
     */
    private var rootView: View? = null

    private lateinit var studyReportViewModel: StudyReportViewModel
    private lateinit var studyReportAdapter: StudyReportAdapter
    /**
     * Maps each radar axis label to its scaled value. mutableMapOf keeps insertion order, so the
     * order set by resetRadarValues decides both the label order the radar x-axis formatter reads
     * and the entry order in updateRadarChart; later writes to existing keys do not reorder them.
     */
    private var radarValues: MutableMap<String, Float> = mutableMapOf()
    /**
     * Created in setupStatusBar to tint the status bar with the title background color.
     */
    private var statusBarConfig: com.readystatesoftware.systembartint.SystemBarTintManager? = null

    companion object {

        fun createFragment(): StudyReportFragment {
            return StudyReportFragment()
        }

        /**
         * 雷达图背景
         */
        private const val maxValue = 160f
        /**
         * With maxValue these are the three background ring radii, 160, 120 and 80 from outside
         * in; maxValue is also the cap applied by scaleValue.
         */
        private const val midValue = 120f
        private const val lowValue = 80f

        /**
         * 柱状图刻度
         */
        private const val barFirstX = 1f
        /**
         * X positions of the three bars in each bar chart: me at 1, average at 2, first at 3.
         */
        private const val barSecondX = 2f
        private const val barThirdX = 3f

        /**
         * 速度条
         */
        private const val baseRatio = 0.75f
        /**
         * For the speed bars the slower side gets (slower / faster * ratioScale + baseRatio) of
         * the full width, so its bar spans 75% to 100%; e.g. speeds 30 and 60 give 0.5 * 0.25 +
         * 0.75 = 0.875.
         */
        private const val ratioScale = 0.25f
    }

    /**
     * Inflates without attaching to the container, then adjusts the status bar; setupStatusBar
     * uses activity!!, so the fragment must already be attached here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
                R.layout.fragment_study_report,
                container,
                false
        )
        setupStatusBar()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must come first because observeData and initViews both use the lateinit
        // studyReportViewModel; initViews also creates studyReportAdapter and starts the load.
        initViewModel()
        observeData()
        initViews()
    }

    /**
     * On API 19 and 20 the status bar is made translucent; from API 21 that flag is cleared again
     * and the layout is drawn under a transparent, system-drawn status bar. In both cases a
     * SystemBarTintManager then tints it with colorMainTitleBg.
     */
    private fun setupStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            activity!!.window.statusBarColor = Color.TRANSPARENT;
        }
        statusBarConfig = com.readystatesoftware.systembartint.SystemBarTintManager(activity)
        statusBarConfig?.apply {
            setStatusBarTintEnabled(true)
            setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * 初始化模型
     */
    private fun initViewModel() {
        studyReportViewModel = ViewModelProviders.of(this)
                .get(StudyReportViewModel::class.java)
    }


    /**
     * Shows LOADING first, then removes any observers this fragment already placed on the same
     * LiveData so that calling this again does not stack duplicate callbacks.
     */
    private fun observeData() {
        rootView?.findViewById<NnycStateView>(R.id.studyReportStatusView)?.setState(NnycStateView.State.LOADING)
        studyReportViewModel.studyReportData().removeObservers(this)
        studyReportViewModel.studyReportData().observe(this, Observer {
            // A null result shows FAILED, whose retry click (set in initViews) calls loadData
            // again; any non-null result shows SUCCESS and feeds every section below.
            if (null == it) {
                rootView?.findViewById<NnycStateView>(R.id.studyReportStatusView)?.setState(NnycStateView.State.FAILED)
            } else {
                rootView?.findViewById<NnycStateView>(R.id.studyReportStatusView)?.setState(NnycStateView.State.SUCCESS)
            }
            // Each bar chart gets its metric for me, average and first; accuracy is converted to
            // Float and multiplied by 100, so 0.85 becomes a bar of 85, while study time and punch
            // time are plotted unchanged.
            it?.let { it ->
                //更新折线图
                updateLineChart(it.me.learnIndices)

                //更新雷达图
                updateRadarChart(it.me.ability)

                //更新学习时长
                updateBarChart(rootView?.findViewById<BarChart>
                (R.id.studyReportStudyTimeBarChart), StudyInfo(it.me.studyTime, it.average.studyTime, it.first.studyTime))

                //更新正确率
                updateBarChart(rootView?.findViewById<BarChart>
                (R.id.studyReportAccuracyBarChart), StudyInfo(it.me.accuracy.toFloat() * 100, it.average.accuracy.toFloat() * 100, it.first.accuracy.toFloat() * 100))

                //更新打卡时间
                updateBarChart(rootView?.findViewById<BarChart>
                (R.id.studyReportPunchTimeBarChart), StudyInfo(it.me.punchTime, it.average.punchTime, it.first.punchTime))

                // The me section's overalls list feeds the index list adapter.
                val indexInfos = it.me.overalls
                studyReportAdapter.setIndexInfoList(indexInfos)

                //更新用户信息
                updateUserInfo(it)
            }
        })
    }

    /**
     * Draws three bars at x 1, 2, 3. On the first call it builds and styles a new data set with
     * one color per bar; later calls reuse data set 0, replace its values and notify the set, the
     * data and the chart, so the styling from the first call is kept.
     */
    private fun updateBarChart(barChart: BarChart?, studyInfo: StudyInfo) {
        // A missing chart view means nothing is drawn.
        barChart ?: return

        val values = ArrayList<BarEntry>()
        values.add(BarEntry(barFirstX, studyInfo.me))
        values.add(BarEntry(barSecondX, studyInfo.average))
        values.add(BarEntry(barThirdX, studyInfo.first))

        lateinit var set1: BarDataSet
        if (barChart.data != null &&
                barChart.data.dataSetCount > 0) {
            set1 = barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(values)
            set1.notifyDataSetChanged()
            barChart.data.notifyDataChanged()
            barChart.notifyDataSetChanged()
        } else {
            set1 = BarDataSet(values, "")
            set1.setDrawValues(false)
            // Colors are applied by bar index, so their order must match the entries me, average,
            // first; with no context the colors are not set.
            context?.let {
                val colorMe = ContextCompat.getColor(it, R.color.studyReportMe)
                val colorAverage = ContextCompat.getColor(it, R.color.studyReportAverage)
                val colorFirst = ContextCompat.getColor(it, R.color.studyReportFirst)
                set1.setColors(*intArrayOf(
                        colorMe,
                        colorAverage,
                        colorFirst
                ))
                set1.setValueTextColors(listOf(colorMe, colorAverage, colorFirst))
            }
            // If values are drawn, RadarLabelFormatter truncates them to whole numbers.
            set1.valueFormatter = RadarLabelFormatter()
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // Width is in x units; with bars one unit apart this leaves a half-unit gap between
            // bars.
            data.setBarWidth(0.5f)

            barChart.setData(data)
            barChart.invalidate()
        }
    }

    /**
     * Loads the avatar into both the header icon and the speed row icon with the same corner
     * radius, fills the nickname and word counts, then sizes and labels the two speed bars.
     */
    private fun updateUserInfo(studyReportInfoData: StudyReportInfoData) {
        val holder = rootView ?: return
        ImageLoaders.getLoader().loadAndDisplayImage(
                holder.findViewById<RoundedImageView>(R.id.studyReportIcon),
                studyReportInfoData.user.avatarUrl,
                ImageOptions.getRadiusImageOption(
                        DimenUtils.getDimensionPixelSize(R.dimen.studyReportHeadImageRadius).toInt())
        )
        ImageLoaders.getLoader().loadAndDisplayImage(
                holder.findViewById<RoundedImageView>(R.id.studyReportMeSpeedImageView),
                studyReportInfoData.user.avatarUrl,
                ImageOptions.getRadiusImageOption(
                        DimenUtils.getDimensionPixelSize(R.dimen.studyReportHeadImageRadius).toInt())
        )
        holder.findViewById<TextView>(R.id.studyReportNick).text = studyReportInfoData.user.nickname
        holder.findViewById<TextView>(R.id.studyReportMyWords).text = studyReportInfoData.me
                .wordCount.toString()
        holder.findViewById<TextView>(R.id.studyReportWorldAverageWord).text =
                studyReportInfoData.average.wordCount.toString()
        // Shows the same me.wordCount value as studyReportMyWords.
        holder.findViewById<TextView>(R.id.studyReportHasStudiedWord).text =
                studyReportInfoData.me
                        .wordCount.toString()


        // Full bar width in pixels: screen width minus 75dp converted by DensityUtils.
        val totalTextWidth = resources.displayMetrics.widthPixels - DensityUtils
                .dip2px(context!!, 75.0f)
        // The faster side always gets the full width and the slower side a shorter bar; equal
        // speeds take the else branch, where the ratio 1 gives 1 * 0.25 + 0.75 = 1, full width.
        // Example: me 40 and average 80 give me 0.5 * 0.25 + 0.75 = 0.875 of the full width. The *
        // 1f makes the division floating point.
        if (studyReportInfoData.average.speed > studyReportInfoData.me.speed) {
            val meParam = holder.findViewById<TextView>(R.id.studyReportMeView).layoutParams
            meParam.width = ((studyReportInfoData.me.speed * 1f / studyReportInfoData.average.speed
                    * ratioScale + baseRatio) * totalTextWidth).toInt()
            holder.findViewById<TextView>(R.id.studyReportMeView).layoutParams = meParam

            // The faster side's existing layout params are set to full width in place.
            holder.findViewById<TextView>(R.id.studyReportPlatformView).layoutParams
                    .width = totalTextWidth

        } else {
            val platParam = holder.findViewById<TextView>(R.id.studyReportPlatformView).layoutParams
            platParam.width = ((studyReportInfoData.average.speed * 1f /
                    studyReportInfoData.me.speed * ratioScale + baseRatio) * totalTextWidth).toInt()
            holder.findViewById<TextView>(R.id.studyReportPlatformView).layoutParams =
                    platParam
            holder.findViewById<TextView>(R.id.studyReportMeView).layoutParams
                    .width = totalTextWidth
        }

        holder.findViewById<TextView>(R.id
                .studyReportMeView).text = "我：" + studyReportInfoData.me.speed + " word / min"
        holder.findViewById<TextView>(R.id.studyReportPlatformView)
                .text = "平台：" + studyReportInfoData.average.speed + " word / min"

    }

    /**
     * 更新折线图
     */
    private fun updateLineChart(learnIndices: List<LearnIndex>) {
        // Fits the left axis around the values with 10 units of padding, then plots the list in
        // reverse order at x = 1, 2, 3 and so on.
        rootView ?: return
        val chart = rootView!!.findViewById<LineChart>(R.id.lineChart) ?: return

        // Both bounds start at 0 before scanning, so the range always includes 0. Example: values
        // 30, 55, 42 give max 55, min 0, then -10 to 65 after padding; an empty list gives -10 to
        // 10.
        chart.axisLeft.mAxisMaximum = 0f
        chart.axisLeft.mAxisMinimum = 0f
        learnIndices.forEach { learn ->
            if (learn.value > chart.axisLeft.mAxisMaximum) {
                chart.axisLeft.mAxisMaximum = learn.value.toFloat()
            }
            if (learn.value < chart.axisLeft.mAxisMinimum) {
                chart.axisLeft.mAxisMinimum = learn.value.toFloat()
            }
        }
        chart.axisLeft.mAxisMinimum = chart.axisLeft.mAxisMinimum - 10
        chart.axisLeft.mAxisMaximum = chart.axisLeft.mAxisMaximum + 10
        var i = 1
        val dateValues = ArrayList<Entry>()
        val xAxis = chart.xAxis
        // The cast needs the DayValueFormatter installed by initLineChart; any other formatter
        // makes it throw ClassCastException.
        val dayValueFormatter = xAxis.valueFormatter
                as DayValueFormatter
        learnIndices.reversed().forEach {
            dateValues.add(Entry(i.toFloat(), it.value.toFloat()))
            // Dates are passed to the formatter in the same order as the x values 1, 2, 3.
            dayValueFormatter.setDateFormatter(it.date)
            i++
        }

        var set1: LineDataSet
        // Once a data set exists it is reused and only its values are swapped, keeping the styling
        // below from the first call.
        if (chart.data != null &&
                chart.data.dataSetCount > 0) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.setValues(dateValues)
            set1.notifyDataSetChanged()
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()

        } else {
            set1 = LineDataSet(dateValues, "")

            // style the line data set
            set1.setDrawValues(false)
            set1.setHighlightEnabled(false)
            set1.setHighlightLineWidth(1f)
            set1.setFormSize(15f)
            set1.setValueTextSize(9f)
            set1.setDrawFilled(false)
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.setColor(ColorTemplate.getHoloBlue())
            set1.setCircleColor(Color.WHITE)
            set1.setLineWidth(3f)
            set1.setCircleRadius(3f)
            // This later setColor call overrides the holo blue set above.
            set1.setColor(android.graphics.Color.parseColor("#D0BFFD"))
            set1.setFillAlpha(65)
            set1.setFillColor(ColorTemplate.getHoloBlue())
            set1.setDrawHighlightIndicators(false)
            set1.setHighlightEnabled(false)
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            // The line is drawn as a smoothed cubic curve through the points.
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)
            data.setDrawValues(false)
            // set data
            chart.data = data
            chart.invalidate()
        }
    }

    /**
     * 更新雷达图
     */
    private fun updateRadarChart(ability: Ability) {
        // Builds four data sets on every call: three solid pentagon rings at 160, 120 and 80,
        // added largest first so each smaller ring is drawn over the larger one, then the user's
        // ability shape on top.
        val hiRadar = createRadarDataSet(
                maxValue,
                android.graphics.Color.parseColor("#DBE8FF"),
                android.graphics.Color.parseColor
                ("#DBE8FF")
        )
        val midRadar = createRadarDataSet(
                midValue,
                android.graphics.Color.parseColor("#F0F6FF"),
                android.graphics.Color.parseColor(
                        "#F0F6FF"
                )
        )
        val lowRadar = createRadarDataSet(
                lowValue,
                android.graphics.Color.WHITE,
                android.graphics.Color.WHITE
        )

        // These keys already exist from resetRadarValues, so the map keeps the order custom,
        // memory, efficiency, willpower, stability whatever order these lines assign in, and the
        // entries line up with the axis labels.
        radarValues[getString(R.string.willpower)] = scaleValue(ability.willpower)
        radarValues[getString(R.string.memory)] = scaleValue(ability.memory)
        radarValues[getString(R.string.efficiency)] = scaleValue(ability.efficiency)
        radarValues[getString(R.string.custom)] = scaleValue(ability.custom)
        radarValues[getString(R.string.stability)] = scaleValue(ability.stability)
        // Entries follow the map's value order, matching the label order read by the x-axis
        // formatter.
        val set2 = RadarDataSet(radarValues.values.map { RadarEntry(it) }, null)
        set2.setColor(android.graphics.Color.parseColor("#F3A9FB"))
        // The eight-digit form is parsed as ARGB, so the fill is partly transparent and the rings
        // show through.
        set2.setFillColor(android.graphics.Color.parseColor("#8eff7af4"))
        set2.setDrawFilled(true)
        set2.setLineWidth(1f)
        set2.setDrawIcons(true)
        set2.setDrawHighlightIndicators(false)

        val radarList = ArrayList<IRadarDataSet>()
        radarList.add(hiRadar)
        radarList.add(midRadar)
        radarList.add(lowRadar)
        radarList.add(set2)
        val radarData = RadarData(radarList)
        radarData.setDrawValues(false)
        radarData.setHighlightEnabled(false)
        rootView?.findViewById<RadarChart>(R.id.radarChart)?.data = radarData
        rootView?.findViewById<RadarChart>(R.id.radarChart)?.invalidate()

    }

    /**
     * 尺度变换
     */
    private fun scaleValue(value: Float): Float = when {
        // Maps an ability in 0..1 onto 0..160: 0.6 becomes 96, anything above 1 is capped at 160
        // and anything below 0 becomes 0.
        value > 1 -> maxValue
        value < 0 -> 0f
        else -> maxValue * value
    }

    /**
     * 创建雷达图背景
     */
    private fun createRadarDataSet(value: Float, fillColor: Int, drawColor: Int): RadarDataSet {
        //背景值
        val radarList = ArrayList<RadarEntry>().apply {
            // Five equal values, one per ability axis, form a regular pentagon.
            add(RadarEntry(value))
            add(RadarEntry(value))
            add(RadarEntry(value))
            add(RadarEntry(value))
            add(RadarEntry(value))
        }
        return RadarDataSet(radarList, null).apply {
            setColor(fillColor)
            setFillColor(fillColor)
            setDrawFilled(true)
            // Full fill alpha makes each ring opaque, so it hides the part of the larger ring
            // under it.
            setFillAlpha(255)
            setLineWidth(1f)
            setDrawIcons(true)
            setDrawHighlightIndicators(false)
        }
    }

    /**
     * 初始化图表, 列表, 标题
     */
    private fun initViews() {
        //雷达图
        resetRadarValues();
        // resetRadarValues must run first: the radar x-axis formatter takes an index modulo the
        // key count, and an empty map would make that throw on % 0.
        initRadarChart()
        //折线表
        initLineChart()
        //柱形图表
        initBarCharts()

        //列表
        studyReportAdapter = StudyReportAdapter()
        // The adapter must exist before data arrives, since the observer passes the overalls list
        // to it.
        rootView?.findViewById<RecyclerView>(R.id.studyReportRecyclerView)?.setAdapter(studyReportAdapter)
        rootView?.findViewById<RecyclerView>(R.id.studyReportRecyclerView)?.setLayoutManager(LinearLayoutManager(context))

        // Retrying from the failed state simply reloads; the existing observer handles the new
        // result.
        rootView?.findViewById<NnycStateView>(R.id.studyReportStatusView)?.setFailedViewOnClickListener {
            studyReportViewModel.loadData()
        }

        //加载数据
        studyReportViewModel.loadData()

        //初始化字体
        activity?.let {
            // The bundled Arial font is applied to the two word count views only.
            val studyReportTypeface = Typeface.createFromAsset(it.assets, "font/Arial.ttf")
            rootView?.findViewById<TextView>(R.id.studyReportHasStudiedWord)?.typeface = studyReportTypeface
            rootView?.findViewById<TextView>(R.id.studyReportWorldAverageWord)?.typeface = studyReportTypeface
        }

        //退出按钮
        rootView?.findViewById<ImageView>(R.id.exitStudyButton)?.setOnClickListener { activity?.finish() }

        //索引信息按钮
        rootView?.findViewById<ImageView>(R.id.studyReportIndexInfo)?.setOnClickListener {
            // The tapped info icon is the anchor the popup drops down from.
            showIndexInfo(it)
        }
    }

    /**
     * 初始化柱形图
     */
    private fun initBarCharts() {
        // All three bar charts share the same styling.
        rootView?.findViewById<BarChart>(R.id.studyReportStudyTimeBarChart)?.apply {
            styleBarChart(this)
        }
        rootView?.findViewById<BarChart>(R.id.studyReportAccuracyBarChart)?.apply {
            styleBarChart(this)
        }
        rootView?.findViewById<BarChart>(R.id.studyReportPunchTimeBarChart)?.apply {
            styleBarChart(this)
        }
    }

    /**
     * 样式化柱形图
     */
    private fun styleBarChart(chart: BarChart) {
        // Turns off axes, legend, description, grid background, zoom and drag so each chart shows
        // only its three bars.
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.description.isEnabled = false
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60)
        chart.legend.isEnabled = false
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        chart.setDrawGridBackground(false)

        val xAxis = chart.xAxis
        xAxis.isEnabled = false

        val leftAxis = chart.axisLeft
        leftAxis.setLabelCount(8, false)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.setSpaceTop(15f)
        // The axis is hidden but its 0 minimum still roots the bars at zero, with 15% space above
        // the tallest bar.
        leftAxis.setAxisMinimum(0f)

        leftAxis.isEnabled = false
        leftAxis.setDrawLimitLinesBehindData(false)

        val rightAxis = chart.axisRight
        rightAxis.setLabelCount(8, false)
        rightAxis.setSpaceTop(15f)
        rightAxis.setAxisMinimum(0f)
        rightAxis.setGranularityEnabled(false)
        rightAxis.isEnabled = false
    }

    /**
     * 初始化折线图
     */
    private fun initLineChart() {
        // Allows dragging but not scaling, uses a custom marker view and shows day labels on the
        // bottom x-axis through DayValueFormatter, which updateLineChart later casts back to.
        rootView?.findViewById<LineChart>(R.id.lineChart)?.apply {
            description.isEnabled = false
            legend.isEnabled = false
            setTouchEnabled(true)
            setBackgroundResource(R.drawable.study_report_index)
            dragDecelerationFrictionCoef = 0.9f

            // enable dragging, disable scaling
            isDragEnabled = true
            setScaleEnabled(false)
            setDrawGridBackground(false)
            setHighlightPerDragEnabled(false)

            // if disabled, scaling can be done on x- and y-axis separately
            setPinchZoom(false)
            legend.isEnabled = false

            // The marker needs the chart reference so it can position itself against the chart.
            val mv = LineMarkerView(this@StudyReportFragment.context, R.layout.custom_line_marker_view)
            mv.chartView = this
            this.marker = mv

            xAxis.also {
                it.setTextSize(10f)
                it.setXOffset(5f)
                it.setYOffset(0f)
                it.setTextColor(android.graphics.Color.parseColor("#434A5D"))
                it.position = XAxis.XAxisPosition.BOTTOM
                it.setDrawGridLines(false)
                it.setDrawAxisLine(true)
                it.valueFormatter = DayValueFormatter()
                it.setGridColor(0)
            }

            axisLeft.also {
                it.isEnabled = true
                // This 0..100 range is only the starting range; updateLineChart overwrites the
                // bounds from the data.
                it.setAxisMaximum(100f)
                it.setAxisMinimum(0f)
                // Color 0 is fully transparent, so the left axis stays enabled to drive the range
                // while its text, grid and line stay invisible.
                it.setTextColor(0)
                it.setGridColor(0)
                it.setAxisLineColor(0)
            }

            axisRight.also {
                it.isEnabled = false
            }
        }

    }

    /**
     * 初始化雷达图
     */
    private fun initRadarChart() {
        rootView?.findViewById<RadarChart>(R.id.radarChart)?.apply {
            description.isEnabled = false
            //======圆心位置
            y = 20f
            // Together with y = 20f above, this sets the chart view's position in pixels within
            // its parent, shifting the whole chart.
            x = 40f

            setDrawWeb(false)
            // 不显示标记
            setDrawMarkers(false)

            isRotationEnabled = false

            xAxis.apply {
                setTextSize(14f)
                valueFormatter = object : ValueFormatter() {
                    override fun getAxisLabel(value: Float, axis: AxisBase): String {
                        // Labels cycle through the map keys: with five keys, index 6 gives 6 % 5 =
                        // 1, the second key.
                        val xIndex = value.toInt() % radarValues.keys.size
                        return radarValues.keys.toList()[xIndex]
                    }
                }
                setTextColor(android.graphics.Color.parseColor("#84B3FF"))
            }

            yAxis.apply {
                setLabelCount(10, false)
                setTextSize(9f)
                setAxisMinimum(0f)
                // Sets the y-axis maximum to 160 - 20 = 140.
                setAxisMaximum(maxValue - 20)
                setDrawLabels(false)
            }

            legend?.apply {
                isEnabled = false
            }
        }
    }

    /**
     * Sets the five radar labels and their order; updateRadarChart only overwrites the values, so
     * this order is kept.
     */
    private fun resetRadarValues() {
        radarValues.clear()
        radarValues[getString(R.string.custom)] = 0f
        radarValues[getString(R.string.memory)] = 0f
        radarValues[getString(R.string.efficiency)] = 0f
        radarValues[getString(R.string.willpower)] = 0f
        radarValues[getString(R.string.stability)] = 0f
    }

    /**
     * Shows the index explanation popup below the tapped view, shifted 35 pixels left. The window
     * is focusable and outside-touchable with a background drawable set so an outside touch can
     * close it, and tapping its content closes it through PopupDismissListener.
     */
    fun showIndexInfo(view: View) {
        val inflater = LayoutInflater.from(activity)
        val infoView = inflater.inflate(R.layout.pop_study_report_index_info, null)
        val popupWindow = PopupWindow(infoView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        infoView.setOnClickListener(PopupDismissListener(popupWindow))
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.showAsDropDown(view, -35, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * One metric for the three bars, in chart order me, average, first.
     */
    data class StudyInfo(val me: Float,
                         val average: Float,
                         val first: Float)

}
