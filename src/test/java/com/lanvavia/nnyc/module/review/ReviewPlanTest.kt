/*
 * Runs review plans end to end against the stub backend. One test creates a plan from a unit's
 * words, then renames, studies, resets and deletes it. Another checks that too few words or a
 * blank name is refused without a create request. The third shares a plan by its code to a second
 * user. Helpers keep steps close to user actions: nameIt answers the name dialog, menu opens the
 * detail's popup menu, openDetail opens the first plan row, and chooseUnitOne selects a whole
 * unit. plans reads the server's stored plans directly, so each screen step is checked against
 * stored state.
 */
package com.lanvavia.nnyc.module.review

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Parcel
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.data.remote.result.data.ReviewTabData
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.module.study.ReviewResultActivity
import com.lanvavia.nnyc.module.topic.StartReviewTaskActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.dialog.CommendCodeDialog
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReviewPlanTest {

    /**
     * `measure(0, 0)` passes UNSPECIFIED specs, and the 1080 by 1920 layout binds one screen of
     * rows. The list itself is returned so calls can chain.
     */
    private fun laidOut(rv: RecyclerView) = rv.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /**
     * A synchronous call, where the JsonToken subclass carries the generic result type. A reply
     * without data fails on `!!`, and a null plan list reads as empty.
     */
    private fun plans(): List<ReviewPlanData> =
            ApiExecutor.execute(StudyApi.loadReviewData(), object : JsonToken<DataResult<ReviewTabData>>() {}.type).data!!.list.orEmpty()

    /** The name dialog (EditReviewPlanNameDialog) on screen, given a name and confirmed. */
    private fun nameIt(name: String?): Dialog {
        // A null name leaves the dialog's preset text. The dialog is returned, so a caller can
        // check it stayed open after a refused name.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is EditReviewPlanNameDialog && dialog.isShowing)
        name?.let { dialog.findViewById<EditText>(R.id.editTextReviewPlanName).setText(it) }
        dialog.findViewById<View>(R.id.textViewOk).performClick()
        return dialog
    }

    /** An item of the detail's "more" menu (the action bar's image menu opens it as a popup). */
    private fun menu(detail: ReviewPlanDetailActivity, item: Int) {
        detail.findViewById<ActionBarView>(R.id.actionBarView).findViewById<View>(1).performClick()
        // The item is looked up in the most recently shown popup window.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /** The next screen of this class the app starts (others it starts on the way, popups and pages, are passed by). */
    private fun started(cls: Class<*>): Intent {
        var next: Intent
        // The do-while takes at least one intent, and intents for other classes are dropped.
        do next = Backend.nextStarted(cls.simpleName) while (next.component?.className != cls.name)
        return next
    }

    /** The intent as another screen receives it on a device: its extras (the chosen words) a copy. */
    private fun copied(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        try {
            // The round trip through a Parcel gives the receiver its own extras, not the objects
            // the sender still holds.
            intent.writeToParcel(parcel, 0)
            // The position is rewound so reading starts where writing began.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel)
        } finally { parcel.recycle() }
    }

    private fun openDetail(tab: ReviewMainFragment, name: String): ReviewPlanDetailActivity {
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Only row 0 is checked and clicked, so the plan must be first in the list.
        Backend.waitFor("$name in the plan list") { laidOut(list).getChildAt(0)?.findViewById<TextView>(R.id.textViewName)?.text == name }
        list.getChildAt(0).performClick()
        val detail = Backend.start<ReviewPlanDetailActivity>(Backend.nextStarted("the plan's detail"))
        // The detail is returned only once its word list fragment is attached.
        Backend.waitFor("the plan's words") { detail.supportFragmentManager.fragments.any { it is ReviewPlanWordListFragment } }
        return detail
    }

    /** Opens the create screen and the first unit of the book being learned, and chooses all its words. */
    private fun chooseUnitOne(create: CreateReviewPlanActivity) {
        val words = create.findViewById<RecyclerView>(R.id.wordRecyclerView)
        Backend.waitFor("the book's units") { words.adapter != null && laidOut(words).childCount > 0 }
        words.getChildAt(0).performClick()
        // The list is laid out again after the unit's tap, before the select-all inside its first
        // row is clicked.
        laidOut(words).getChildAt(0).findViewById<View>(R.id.textViewSelectAll).performClick()
    }

    @Test
    fun aUserCreatesAPlanFromChosenWordsRenamesRunsResetsAndDeletesIt() {
        val server = Backend.attach()
        Backend.loginAs("13900000901")
        val tab = showReviewTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // With no plans, the one child is the create footer.
        Backend.waitFor("the empty plan list") { laidOut(list).childCount > 0 }
        list.getChildAt(0).performClick()       // its "create a plan" footer
        val create = Backend.start<CreateReviewPlanActivity>(Backend.nextStarted("the create screen"))
        chooseUnitOne(create)
        create.findViewById<View>(R.id.createPlan).performClick()
        nameIt("第一单元")
        Backend.waitFor("the plan created") { create.isFinishing }
        // `single()` also proves exactly one plan was stored, holding the five words of unit one
        // in order.
        assertEquals(listOf(1001L, 1002L, 1003L, 1004L, 1005L), plans().single().list.map { it.wordId })

        val detail = openDetail(tab, "第一单元")
        menu(detail, R.id.textViewEditName)
        nameIt("复习一")
        Backend.waitFor("the new name") { detail.findViewById<ActionBarView>(R.id.actionBarView).getTitle() == "复习一" }
        assertEquals("复习一", plans().single().reviewPlanName)

        detail.findViewById<View>(R.id.textViewStudy).performClick()
        Backend.start<StartReviewTaskActivity>(Backend.nextStarted("the plan's task"))
        // The plan's run answers ten questions before the result page starts.
        assertEquals(10, studyThrough(Backend.start(Backend.nextStarted("the plan's questions", 20000))).size)
        val result = Backend.start<ReviewResultActivity>(Backend.nextStarted("the plan's result"))
        Backend.waitFor("the finished plan") {
            // The title is the resource format filled with the plan's new name.
            result.findViewById<TextView>(R.id.textViewResultTitle).text == result.getString(R.string.review_plan_finish_name_format, "复习一")
        }
        Backend.waitFor("the detail's report") { detail.findViewById<TextView>(R.id.textStudyReport).text == "学习报告" }
        // finished, its score is a star level: every word known, three stars
        Backend.waitFor("the plan's stars") { detail.findViewById<View>(R.id.imageReviewStarOne).isSelected }
        assertTrue(detail.findViewById<View>(R.id.imageReviewStarThree).isSelected)

        menu(detail, R.id.textResetName)
        Backend.tapDialog("重置")
        // Resetting closes the detail, and the stored plan's state goes back to 0.
        Backend.waitFor("the reset") { detail.isFinishing }
        assertEquals(0, plans().single().reviewState)

        // The detail is reopened because the reset finished the previous one.
        val again = openDetail(tab, "复习一")
        menu(again, R.id.textViewDelete)
        Backend.tapDialog("删除")
        Backend.waitFor("the deletion") { again.isFinishing }
        assertTrue(plans().isEmpty())
        // `containsAll` checks each write reached the server, in any order.
        assertTrue(server.requestLog().containsAll(listOf("POST /api/v1/learn/createreviewplan", "POST /api/v1/learn/updatereviewplan",
                "POST /api/v1/learn/reviewplanereset", "POST /api/v1/learn/delreviewplan")))
    }

    @Test
    fun creatingWithFewerThanFourWordsOrABlankNameIsRefusedWithTheCodesPrompts() {
        val server = Backend.attach()
        Backend.loginAs("13900000901")
        // Creation requests are counted first, so the final equality shows that none was sent.
        val creations = server.requestLog().count { it == "POST /api/v1/learn/createreviewplan" }
        RouterHelper.goCreateReviewPlan()
        val create = Backend.start<CreateReviewPlanActivity>(Backend.nextStarted("the create screen"))
        val button = create.findViewById<View>(R.id.createPlan)
        Backend.waitFor("the book's units") { create.findViewById<RecyclerView>(R.id.wordRecyclerView).adapter != null }
        assertFalse(button.isEnabled)
        // The button is disabled, but performClick still runs its listener; that is how the prompt
        // is reached.
        button.performClick()
        assertEquals(create.getString(R.string.please_seletct_at_least_four_words), ShadowToast.getTextOfLatestToast())
        // No name dialog opens while too few words are chosen.
        assertFalse(ShadowDialog.getLatestDialog() is EditReviewPlanNameDialog)

        // one word found by the search and ticked there (the row's check strip, at its left) is still too few
        create.findViewById<ActionBarView>(R.id.actionBarView).findViewById<View>(1).performClick()
        // The search page gets a parcelled copy of the create screen's intent, as another screen
        // would receive it.
        val search = Backend.start<SearchWordInBookActivity>(copied(Backend.nextStarted("the search")))
        Backend.waitFor("the book's words") { search.findViewById<EditText>(R.id.editTextSearchWord).hasFocus() }
        search.findViewById<EditText>(R.id.editTextSearchWord).setText("re")
        val found = laidOut(search.findViewById(R.id.recyclerViewSearchWordInBook))
        val red = (0 until found.childCount).map { found.getChildAt(it) }.single { it.findViewById<TextView>(R.id.textViewWord)?.text == "red" }
        // The list's screen y plus the row's top plus one puts the touch just inside the row. With
        // the list at 200 and the row at 0, the touch lands at 201, at x 1.
        val top = IntArray(2).also { found.getLocationOnScreen(it) }[1] + red.top + 1f
        red.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, top, 0))
        red.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, top, 0))
        search.findViewById<View>(R.id.textViewCancel).performClick()
        // After the search is closed, the count label shows one chosen word.
        assertEquals(create.getString(R.string.customSelectNumber, 1), create.findViewById<TextView>(R.id.textSelectedWordNumber).text.toString())
        button.performClick()
        assertEquals(create.getString(R.string.please_seletct_at_least_four_words), ShadowToast.getTextOfLatestToast())

        chooseUnitOne(create)
        assertTrue(button.isEnabled)
        button.performClick()
        // A name of only spaces is refused: the dialog stays showing.
        assertTrue(nameIt("  ").isShowing)
        // The prompt's wording follows ConfigHelper's flag.
        assertEquals(create.getString(if (ConfigHelper.isPlanStudyUseWord()) R.string.please_input_word_list_name else R.string.please_input_review_plan_name),
                ShadowToast.getTextOfLatestToast())
        Backend.settle(300)
        assertEquals(creations, server.requestLog().count { it == "POST /api/v1/learn/createreviewplan" })
    }

    @Test
    fun aPlanSharedByItsCodeIsReceivedAndSavedByASecondUser() {
        val server = Backend.attach()
        Backend.loginAs("13900000903")
        // The first user creates the plan straight through the API, with four words.
        ApiExecutor.execute(StudyApi.createReviewPlan("小华的计划", listOf(1001L, 1002L, 1011L, 1012L)), object : JsonToken<BaseResult>() {}.type)
        RouterHelper.goReviewPlanDetail(plans().single().reviewPlanId)
        val detail = Backend.start<ReviewPlanDetailActivity>(Backend.nextStarted("the plan's detail"))
        Backend.waitFor("the share button") { detail.findViewById<View>(R.id.imageShare).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.imageShare).performClick()
        Backend.waitFor("the share dialog") { detail.supportFragmentManager.fragments.any { it is ShareReviewPlanDialog } }
        val share = detail.supportFragmentManager.fragments.first { it is ShareReviewPlanDialog } as ShareReviewPlanDialog
        share.view!!.findViewById<View>(R.id.textViewShareToQQ).performClick()    // copies the code, then opens QQ

        // The test switches to a second user, and the app is restarted from the splash to reach
        // the main page.
        Backend.loginAs("13800138000")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Backend.start<LoadingActivity>(Intent(RuntimeEnvironment.getApplication(), LoadingActivity::class.java))
        Backend.start<MainActivity>(started(MainActivity::class.java))
        Backend.waitFor("the received plan") {
            // Every other showing dialog is dismissed on each check, so the code dialog is the one
            // left to wait for.
            ShadowDialog.getShownDialogs().filter { it !is CommendCodeDialog && it.isShowing }.forEach { it.dismiss() }
            ShadowDialog.getShownDialogs().any { it is CommendCodeDialog && it.isShowing }
        }
        ShadowDialog.getShownDialogs().first { it is CommendCodeDialog }.findViewById<View>(R.id.textDetail).performClick()
        val shared = Backend.start<SharedReviewPlanDetailActivity>(started(SharedReviewPlanDetailActivity::class.java))
        Backend.waitFor("its words") { shared.supportFragmentManager.fragments.any { it is ReviewPlanWordListFragment } }
        shared.findViewById<View>(R.id.textViewSaveToMyReviewPlan).performClick()
        // The shared plan is saved under the dialog's preset name.
        nameIt(null)
        Backend.waitFor("the plan saved") { shared.isFinishing }
        // The saved plan is found by its shared name, and its word list must match the sender's.
        val mine = plans().single { it.sharePlanName == "小华的计划" }
        assertEquals(listOf(1001L, 1002L, 1011L, 1012L), mine.list.map { it.wordId })
        assertTrue(server.requestLog().contains("POST /api/v1/learn/setsharereviewplan"))
    }
}
