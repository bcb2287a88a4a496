/*
 * Shows a book's units as a scrollable progress map, scrolled to the current unit, and lets the
 * user switch to another unit. onCreate reads the book and unit ids from the intent, builds the
 * view model, registers the observers, and only then asks the view model to load the map for the
 * book. Each unit list the view model emits rebuilds the map inside the scroll view. Tapping a
 * unit asks the view model to change the unit, and the success observer then posts an event,
 * stores the new book and unit, starts the study task and closes the screen.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.ChangeUnitSuccessEvent
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.viewmodel.StudyProgressMapViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.StudyProgressMapView
import com.lanvavia.nnyc.widget.UnitViewData

import org.greenrobot.eventbus.EventBus

@Route(path = "/book/progress_map")
class StudyProgressMapActivity : BaseActivity() {

    private var bookId: Long? = null
    private var unitId: Long? = null
    private lateinit var studyProgressMapViewModel: StudyProgressMapViewModel
    private val unitDataList = ArrayList<UnitViewData>()
    /**
     * The unit last tapped on the map, kept for the changeStudyUnit request.
     */
    private var selectedUnit: UnitData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stduy_progress_map)
        // A missing extra falls back to 0L, so bookId and unitId are non-null from here on despite
        // their nullable types.
        bookId = intent.getLongExtra("book_id", 0L)
        unitId = intent.getLongExtra("unit_id", 0L)
        // The factory builds the view model with no arguments; the unchecked cast holds only
        // because this screen requests no other class.
        studyProgressMapViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return StudyProgressMapViewModel() as T
            }
        })[StudyProgressMapViewModel::class.java]
        observeViewModel()
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }
        studyProgressMapViewModel.getStudyProgressMap(bookId)

    }

    private fun observeViewModel() {
        studyProgressMapViewModel.bindUnitListData.observe(
                this,
                Observer<List<UnitData>?> { list ->
                    if (list != null) {
                        // Cleared first so that a repeated emission replaces the list instead of
                        // appending to it.
                        unitDataList.clear()
                        for (d in list) {
                            unitDataList.add(UnitViewData(d))
                        }
                        // A fresh map view is built for every emission and swaps out the previous
                        // one below.
                        val studyProgressMapView = StudyProgressMapView(this)
                        studyProgressMapView.fillData(unitId, unitDataList)
                        studyProgressMapView.setSelectedCallback {
                            it?.let {
                                selectedUnit = it
                                // A null unit id is sent as 0L.
                                studyProgressMapViewModel.changeStudyUnit(
                                        bookId,
                                        selectedUnit?.unitId ?: 0L
                                )
                            }

                        }
                        // A ScrollView takes a single child, so the old map must be removed before
                        // the new one is added.
                        findViewById<ScrollView>(R.id.scrollView).removeAllViews()
                        findViewById<ScrollView>(R.id.scrollView).addView(
                                studyProgressMapView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Posting defers the scroll until the new child has been laid out and the
                        // scroll range covers it.
                        findViewById<ScrollView>(R.id.scrollView).post {
                            findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0, calculateScrollViewScrollPosition(list, unitId))
                        }

                    }
                }
        )

        studyProgressMapViewModel.selectUnitSuccess.observe(
                this,
                Observer {
                    EventBus.getDefault().post(ChangeUnitSuccessEvent())
                    // The emitted value's first and second parts are stored as the study book and
                    // unit before the study task starts.
                    StudyHelper.setStudyBookAndUnit(it?.first, it?.second)
                    RouterHelper.startStudyWordTask(StudyTaskType.STUDY)
                    finish()
                }
        )
    }

    /**
     * 计算自动滚动到指定unit位置所需的滚动距离
     */
    internal fun calculateScrollViewScrollPosition(unitList: List<UnitData>, selectedUnitId: Long?): Int {
        // 找到选中的unit
        val selectUnit = unitList.find { it?.unitId == selectedUnitId }

        // 计算选中的unit在列表中的位置
        var selectedDataPosition = unitList.indexOf(selectUnit)
        // An id not found in the list falls back to index 0. The offset counts the units after the
        // selected one: with 5 units and the selection at index 1, it is (5 - 1 - 1) = 3 unit
        // heights, while index 0 gives 4.
        if (selectedDataPosition < 0) {
            selectedDataPosition = 0
        }

        // (最大位置的数值 - 指定unit的位置) * 每个unit的高度 = 指定的unit的上面的unit的高度
        return (unitList.size - selectedDataPosition - 1) * ScreenHelper.dip2px(StudyProgressMapView.HEIGHT_UNIT)
    }
}
