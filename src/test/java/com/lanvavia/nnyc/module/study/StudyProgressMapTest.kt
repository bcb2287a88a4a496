/*
 * Opens the study progress map for book 101 at unit 10101 and taps the spot where the next unit is
 * drawn. It then checks that the study moves there: the task start screen is launched, the stored
 * study unit becomes 10102, and the server's book info names the second unit.
 */
package com.lanvavia.nnyc.module.study

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyBookData
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.topic.StartTaskActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.StudyProgressMapView
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudyProgressMapTest {

    @Test
    fun choosingTheNextUnitOnTheMapMovesTheStudyToIt() {
        Backend.attach()
        Backend.loginAs("13800138000")
        RouterHelper.goStudyProgressMap(101, 10101)
        val map = Backend.start<StudyProgressMapActivity>(Backend.nextStarted("the progress map"))
        val scroll = map.findViewById<ScrollView>(R.id.scrollView)
        Backend.waitFor("the book's units on the map") { scroll.childCount > 0 }
        val units = scroll.getChildAt(0) as StudyProgressMapView
        // Width is exactly 1080 and height is unspecified, so the view reports its full height for
        // the layout that follows.
        units.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        units.layout(0, 0, 1080, units.measuredHeight)

        // the second unit sits one row above the first, a quarter of the width to the right
        val x = 1080 / 2f + 1080 / 4f
        // Half a unit row's height in pixels, which is the vertical centre of the top row.
        val y = ScreenHelper.dip2px(StudyProgressMapView.HEIGHT_UNIT) / 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap that the map view handles in its
        // own touch code.
        units.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        units.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))

        val next = Backend.nextStarted("the study of the chosen unit")
        assertEquals(StartTaskActivity::class.java.name, next.component!!.className)
        assertEquals(10102L, StudyHelper.getStudyUnitId())
        // Asks the server directly, so the check covers the server's record of the study book and
        // not only local state.
        val home = ApiExecutor.execute(StudyApi.getStudyBookInfo(), object : JsonToken<DataResult<StudyBookData>>() {}.type).data!!
        assertEquals("Unit 2 Colours", home.unitName)
    }
}
