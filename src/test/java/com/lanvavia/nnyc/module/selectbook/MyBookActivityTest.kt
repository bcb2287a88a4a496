package com.lanvavia.nnyc.module.selectbook

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.home.MainHomeActivity
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.testing.Backend.views
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyBookActivityTest {

    @Test
    fun myBooksShowsTheLearningBookAndChangingBookListsTheServersBooks() {
        Backend.attach()
        Backend.loginAs("13800138000")

        // mode 0 (the default) is the manage-books page; the user learns book 101, 三年级上册.
        val activity = Robolectric.buildActivity(MyBookActivity::class.java).setup().get()
        Backend.waitFor("the learning book's name") {
            activity.findViewById<TextView>(R.id.myBookItemBookNameTextView)?.text?.toString()?.contains("三年级上册") == true
        }
        // Changing the book opens the select page with the server's books.
        activity.findViewById<TextView>(R.id.myBookChangeBookTextView).performClick()
        Backend.waitFor("the server's books") {
            val list = activity.findViewById<RecyclerView>(R.id.bookListView) ?: return@waitFor false
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.bookNameTextView)?.text?.toString() == "四年级上册"
            }
        }
    }

    @Test
    fun aNewUserPicksABookAndReachesTheOlderHome() {
        Backend.attach()
        Backend.loginAs("13700000025")

        // With no book yet, the older home hands over to the book picker.
        MainHomeActivity.start(RuntimeEnvironment.getApplication(), false, null)
        val first = Robolectric.buildActivity(MainHomeActivity::class.java, Backend.nextStarted("the older home")).setup()
        val picker = Robolectric.buildActivity(MyBookActivity::class.java, Backend.nextStarted("the book picker")).setup()
        first.pause().stop().destroy()    // it finished as it handed over
        var cell: View? = null
        Backend.waitFor("the server's books") {
            cell = views(picker.get().window.decorView) { it.id == R.id.bookNameTextView && it.isShown && (it as TextView).text.toString() == "四年级上册" }
                    .firstOrNull()?.parent?.parent as View?
            cell != null
        }
        Backend.tap(cell!!)
        // The book's page opens over the picker with its plan, which is saved as it stands.
        val info = Backend.start<SelectBookInfoActivity>(Backend.nextStarted("the book's page"))
        // Behind it the picker stops, its window hidden as the system hides a stopped activity's.
        picker.pause().stop().get().window.decorView.visibility = View.INVISIBLE
        Backend.waitFor("the plan") { ShadowDialog.getLatestDialog()?.isShowing == true }
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.saveStudyPlanButton))
        Backend.waitFor("the plan saved and the book's page closed") {
            LoadingStateManager.AppState.instance.selectedBookPlan.value != null && info.isFinishing
        }
        // Back on the picker, the picked book becomes the learning one and the older home opens with it.
        picker.restart().resume().get().window.decorView.visibility = View.VISIBLE
        val home = Backend.start<MainHomeActivity>(Backend.nextStarted("the older home with the book"))
        Backend.waitFor("the learning book on the home page") {
            home.findViewById<TextView>(R.id.mainTitleTextView)?.text?.toString() == "四年级上册"
        }
        // It acts on the config of after the pick: it stays, and sends the user to no picker.
        assertFalse(home.isFinishing)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(picker.get().isFinishing)
        picker.pause().stop().destroy()
    }
}
