/*
 * Drives the class, homework and badge screens under Robolectric against the test backend from
 * Backend, checking each outcome both in the views and in the server's request log. The
 * asynchronous answers are awaited with Backend.waitFor on a condition, while Backend.settle gives
 * late work time to run before a check that something did not happen. The join test ends by
 * leaving the class again, so the seed user starts outside it. The last test holds back one reply
 * through the network config's async result filter to force the order in which answers arrive.
 * rows() lays out a RecyclerView by hand so that its child rows exist and can be read.
 */
package com.lanvavia.nnyc.module.classes

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiExecutor
import api.ApiResultCallbackBuild
import api.IResult
import api.Network
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.WordApi
import com.lanvavia.nnyc.data.remote.WordType
import com.renrilin.library.api.json.type.JsonToken
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.module.topic.StartReviewTaskActivity
import com.lanvavia.nnyc.module.usercenter.UserBadgeListActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.dialog.NewBadgeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClassTest {

    @Test
    fun joiningByCodeListsTheClassAndItsHomeworkAndLeavingRemovesIt() {
        // attach() returns the server whose requestLog() holds one "METHOD path" string per
        // request, as the assertions below match it.
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // goWorkList() only starts an intent; nextStarted takes that intent from the shadow
        // application and Backend.start builds the screen from it.
        RouterHelper.goWorkList()
        val works = Backend.start<WorkListActivity>(Backend.nextStarted("the work list"))
        // The seed user is not yet in a class, so the first load shows only the placeholder row;
        // waiting for it keeps that load from answering after the join and hiding the new rows.
        Backend.waitFor("the empty work list") { rows(works).any { it.text(R.id.textTitle) == "暂无作业" } }

        works.findViewById<View>(R.id.textWorkCode).performClick()
        // The work-code tap shows the join dialog, which is the latest dialog at this point.
        val join = ShadowDialog.getLatestDialog()
        join.findViewById<EditText>(R.id.editTextClassCode).setText("100001")
        join.findViewById<View>(R.id.textViewOk).performClick()

        // Only homework rows have a textWorkName view, so the placeholder is not counted; exactly
        // two rows must appear.
        Backend.waitFor("the class's homework") { rows(works).count { it.findViewById<View>(R.id.textWorkName) != null } == 2 }
        assertTrue(server.requestLog().contains("GET /api/v1/class/add"))
        // the class list comes by its own request
        Backend.waitFor("the class as title") {
            // The title changes only when the separate class-list request answers, so it gets its
            // own wait.
            works.findViewById<com.lanvavia.nnyc.widget.ActionBarView>(R.id.actionBarView).getTitle().toString() == "三年级（1）班"
        }
        val dictation = rows(works).first { it.text(R.id.textWorkName) == "Unit 1 单词听写" }
        // The end line joins the class name and the time limit with " | ".
        assertEquals("三年级（1）班 | 3天内完成", dictation.text(R.id.textTimeEnd))

        // the homework starts through the study flow as a dictation of this work
        dictation.findViewById<View>(R.id.textAction).performClick()
        val task = Backend.nextStarted("the homework task")
        assertEquals(StartReviewTaskActivity::class.java.name, task.component!!.className)
        // The type is read back as a Serializable, so the enum instance itself is compared.
        assertEquals(StudyTaskType.WORK_DICTATION_REVIEW, task.getSerializableExtra("type"))
        // getLongExtra returns the default 0 when the extra is missing, and that fails against
        // 502.
        assertEquals(502L, task.getLongExtra("review_id", 0))

        // leave the class: class detail → more → exit → confirm
        val detail = Backend.start<ClassDetailActivity>(Intent(works, ClassDetailActivity::class.java).putExtra("class_id", 1L))
        Backend.waitFor("the class detail") { rows(detail).any { it.text(R.id.textClassNum) == "100001" } }
        val menu = detail.findViewById<ViewGroup>(R.id.layoutRightMenu)
        // The more button is taken as the last child of the right menu, so a view added after it
        // would change what gets clicked.
        menu.getChildAt(menu.childCount - 1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.textExit).performClick()
        Backend.tapDialog("退出班级")
        Backend.waitFor("the detail closed after leaving") { detail.isFinishing }
        assertTrue(server.requestLog().contains("GET /api/v1/class/delete"))

        // Only requests made after this point count, so a list request sent before leaving cannot
        // satisfy the wait.
        val before = server.requestLog().size
        val list = Robolectric.buildActivity(ClassListActivity::class.java).setup().get()
        Backend.waitFor("the class list read again") { server.requestLog().drop(before).contains("GET /api/v1/class/list") }
        // After the request, the adapter gets time to take the now-empty list before it is
        // counted.
        Backend.settle(300)
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // joining from the class list lists the class there at once
        list.findViewById<View>(R.id.textJoinClass).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editTextClassCode).setText("100001")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.textViewOk).performClick()
        Backend.waitFor("the joined class listed") { rows(list).any { it.text(R.id.textClassName) == "三年级（1）班" } }
        // Joining from the list puts the seed user back in class 1; this call leaves again, so the
        // class state is the same as when the test began.
        ApiExecutor.execute(ClassApi.exitClass(1), object : JsonToken<BaseResult>() {}.type) // the seed user leaves again
    }

    @Test
    fun aCodeMixingDigitsAndLettersIsRefusedByTheDialog() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val list = Robolectric.buildActivity(ClassListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.textJoinClass).performClick()
        val join = ShadowDialog.getLatestDialog()

        // An empty field is refused locally with its own toast.
        join.findViewById<View>(R.id.textViewOk).performClick()
        assertEquals("请输入班级号或作业码", ShadowToast.getTextOfLatestToast())
        // A code that mixes digits and letters is refused without closing the dialog.
        join.findViewById<EditText>(R.id.editTextClassCode).setText("10a01")
        join.findViewById<View>(R.id.textViewOk).performClick()
        assertEquals("班级码或作业码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        assertTrue(join.isShowing)

        // a well-formed code the server does not know gets the server's message
        join.findViewById<EditText>(R.id.editTextClassCode).setText("999999")
        join.findViewById<View>(R.id.textViewOk).performClick()
        // A well-formed but unknown code goes to the server, and the toast shows the server's
        // message once the reply comes back.
        Backend.waitFor("the server's refusal") { ShadowToast.getTextOfLatestToast() == "班级码或作业码不存在" }
    }

    @Test
    fun anEarnedBadgeShowsObtainedInTheBadgeList() {
        Backend.attach()
        // A new user has no badges, so exactly one can be earned here.
        Backend.loginAs("13900001301") // a new user: the favourites below earn the "收藏家" badge
        for (id in listOf(1001L, 1002L, 1003L, 1004L, 1005L)) {
            // The execute calls return their results, so all five favourites are stored before the
            // badge list loads.
            ApiExecutor.execute(WordApi.collectWord(id, WordType.BOOK), object : JsonToken<BaseResult>() {}.type)
        }

        val badges = Robolectric.buildActivity(UserBadgeListActivity::class.java).setup().get()
        Backend.waitFor("the badge list") { badges.findViewById<TextView>(R.id.textBadgeNum).text.isNotEmpty() }
        assertEquals("我的徽章\n1/4", badges.findViewById<TextView>(R.id.textBadgeNum).text.toString())
        assertEquals(4, badges.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun aNewBadgePopsUpOnMainOnceEvenWhenTheNewWorkCheckAnswersLast() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        for (id in listOf(1001L, 1002L, 1003L, 1004L, 1005L)) { // five favourites earn the "收藏家" badge
            ApiExecutor.execute(WordApi.collectWord(id, WordType.BOOK), object : JsonToken<BaseResult>() {}.type)
        }
        // a slow network: the new-work check (nothing new for this user) answers after every other check
        val config = Network.apiConfig!!
        // The app's own filter is kept so every other request still goes through it, and so it can
        // be put back later.
        val appFilter = config.filterResultOnAsync
        var newWorkAnswer: (() -> Unit)? = null
        // Returning true keeps the remind reply here and stores its delivery for later. Any other
        // request is handled by the app filter, and a missing app filter gives false.
        config.filterResultOnAsync = { request, result, callbacks ->
            if (request.urlAction == "/api/v1/class/remind") {
                @Suppress("UNCHECKED_CAST")
                newWorkAnswer = { (callbacks as ApiResultCallbackBuild<IResult>).callSuccess(result) }
                true
            } else appFilter?.invoke(request, result, callbacks) == true
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, Backend.nextStarted("main after the splash")).setup()
        // Both conditions are needed: the remind reply has to be held, and the badge query has to
        // have gone out before it is released, so the remind reply arrives last.
        Backend.waitFor("the new badges asked") { newWorkAnswer != null && server.requestLog().contains("GET /api/v1/user/badge/new") }
        Backend.settle(1000) // the clipboard check too
        // The app filter goes back in before the held reply is delivered, so the remind requests
        // that follow are handled normally.
        config.filterResultOnAsync = appFilter
        newWorkAnswer!!()

        Backend.waitFor("the new badge") {
            val shown = ShadowDialog.getLatestDialog()
            // Each poll closes any other showing dialog, because they come before the badge popup.
            if (shown != null && shown !is NewBadgeDialog && shown.isShowing) shown.dismiss() // popups that come first
            shown is NewBadgeDialog && shown.isShowing
        }
        val badge = ShadowDialog.getLatestDialog()
        assertEquals("收藏家", badge.findViewById<TextView>(R.id.textTitle).text.toString())
        // Showing the badge is reported to the server, which is what keeps it from being offered
        // again.
        Backend.waitFor("the badge reported shown") { server.requestLog().contains("POST /api/v1/user/badge/report") }
        badge.dismiss()

        val before = server.requestLog().size
        // Resuming again asks for new badges once more; the wait below makes sure that query was
        // sent.
        main.pause().resume()
        Backend.waitFor("the new badges asked again") { server.requestLog().drop(before).contains("GET /api/v1/user/badge/new") }
        Backend.settle(500)
        // The latest dialog is still the same instance, so no second badge popup was shown.
        assertTrue(ShadowDialog.getLatestDialog() === badge)
    }

    private fun rows(activity: Activity): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A zero MeasureSpec is UNSPECIFIED, and the fixed 1080x1920 layout then makes the
        // RecyclerView create its rows; only the laid-out rows are returned, not every adapter
        // item.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }


    /**
     * Gives null when the row has no view with this id, so a comparison with a string is false
     * instead of throwing.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
}
