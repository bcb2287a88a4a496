package com.lanvavia.nnyc.module.review

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.testing.Backend
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewTest {

    private fun showReviewTab(): ReviewMainFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val frame = android.widget.FrameLayout(host).apply { id = View.generateViewId() }
        host.setContentView(frame)
        val tab = ReviewMainFragment()
        host.supportFragmentManager.beginTransaction().add(frame.id, tab, "review").commitNow()
        return tab
    }

    @Test
    fun withNothingDueTheSmartReviewSaysSoAndAPlanShowsInTheList() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val created = ApiExecutor.execute(StudyApi.createReviewPlan("我的计划", listOf(1001L, 1002L)), object : JsonToken<BaseResult>() {}.type)
        assertTrue(created.isSuccess())

        val tab = showReviewTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitFor("the plans from the server") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).any { i -> list.getChildAt(i).findViewById<TextView>(R.id.textViewName)?.text == "我的计划" }
        }
        tab.view!!.findViewById<View>(R.id.textViewStartReview).performClick()
        Backend.waitFor("the no-smart-review prompt") { tab.childFragmentManager.fragments.any { it is NoSmartReviewDialog } }
    }
}
