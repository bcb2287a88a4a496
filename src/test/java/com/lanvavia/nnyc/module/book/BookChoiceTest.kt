/*
 * Robolectric tests of choosing a school and books against the stub backend. Every screen is
 * reached as the app reaches it: a RouterHelper call or a tap starts an intent,
 * Backend.nextStarted returns it, and open builds that activity and records its controller for
 * @After. Lists are laid out by hand before a row is tapped, since holders exist only after
 * layout. loginNewUser and addBook are shared steps, and each test logs in its own phone number so
 * it starts as a new user.
 */
package com.lanvavia.nnyc.module.book

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookChoiceTest {

    /** Every screen a test opened, destroyed after it: the app's EventBus and listeners outlive one test's Application. */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup, so a screen whose creation throws is still torn
     * down.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /**
     * The class is loaded by the intent's component name; T comes from the caller, so a mismatch
     * only surfaces as a ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T = open(Class.forName(intent.component!!.className) as Class<T>, intent)

    /**
     * Screens are destroyed newest first; runCatching keeps one failing teardown from skipping the
     * rest.
     */
    @After
    fun closeScreens() = opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Depth-first search for the first TextView whose whole text equals text, for dialog buttons
     * reached by their label; null when none matches.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Measures unconstrained and lays out into 1080 by 1920, so rows inside that area get holders.
     */
    private fun RecyclerView.laidOut(): RecyclerView { measure(0, 0); layout(0, 0, 1080, 1920); return this }

    private fun RecyclerView.clickItem(position: Int) {
        laidOut()
        // The !! throws when the position has no holder, such as a row below the laid-out area.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A fresh login routed as the login screen does: the config decides the next page. */
    private fun loginNewUser(phone: String) {
        Backend.loginAs(phone)
        var done = false
        // requestConfig answers through its callback; waitFor polls the captured flag until it has
        // run.
        ConfigHelper.requestConfig { done = true }
        Backend.waitFor("config") { done }
    }

    /** The add-book page: tap the book at [position] of its list, then confirm the unit dialog. */
    private fun addBook(position: Int) {
        RouterHelper.goAddBook()
        val page = open<AddBookActivity>(Backend.nextStarted("add book"))
        val rv = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The books load from the stub, so a row is tapped only once the adapter has items.
        Backend.waitFor("book list") { rv.adapter!!.itemCount > 0 }
        rv.clickItem(position)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        // The page closes itself once the book is added, which is the signal awaited.
        Backend.waitFor("book added") { page.isFinishing }
    }

    @Test
    fun newUserPicksSchoolAndBookThenLandsOnMainWithIt() {
        val server = Backend.attach()
        loginNewUser("13900000601")
        // A new user has no school yet, and this test starts at the school page.
        assertTrue(ConfigHelper.needJoinSchool())

        RouterHelper.goAddSchoolGuidance()
        val school = open<AddSchoolGuidanceActivity>(Backend.nextStarted("school page"))
        school.findViewById<View>(R.id.textSchoolAddress).performClick()
        // The address picker is confirmed as opened; the assertion reads back the address it fills
        // in.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        assertEquals("北京市北京市东城区", school.findViewById<TextView>(R.id.textSchoolAddress).text.toString())
        school.findViewById<View>(R.id.textSchoolName).performClick()
        // Fragment transactions commit asynchronously, so the search dialog is in the fragment
        // manager only after the looper runs.
        Backend.settle(100)
        val dialog = school.supportFragmentManager.fragments.filterIsInstance<SearchSchoolDialog>().single()
        dialog.view!!.findViewById<EditText>(R.id.editText).setText("育才")
        val schools = dialog.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitFor("schools") { schools.adapter!!.itemCount > 0 }
        schools.clickItem(0)
        dialog.view!!.findViewById<View>(R.id.textConfirm).performClick()
        assertEquals("东城区育才小学", school.findViewById<TextView>(R.id.textSchoolName).text.toString())
        school.findViewById<View>(R.id.textCommit).performClick()

        val guide = open<AddBookGuidanceActivity>(Backend.nextStarted("book guidance"))
        // Grade, version and book lists fill one after another from the pick before, so each is
        // awaited and the looper settled after each tap.
        for (id in listOf(R.id.recyclerViewGrade, R.id.recyclerViewBookVersion, R.id.recyclerViewBook)) {
            val list = guide.findViewById<RecyclerView>(id)
            Backend.waitFor("list $id") { list.adapter != null && list.adapter!!.itemCount > 0 }
            list.clickItem(0)
            Backend.settle(700)
        }
        guide.findViewById<View>(R.id.textViewGoMainPage).performClick()
        val main = open<MainActivity>(Backend.nextStarted("main"))
        val book = main.findViewById<TextView>(R.id.textViewBooKInStudy)
        Backend.waitFor("home book") { book.text.isNotEmpty() }
        assertEquals("三年级上册", book.text.toString())
        assertTrue(server.requestLog().contains("POST /api/v1/school/create"))
        var word: Any? = null
        Backend.waitFor("words in Room") {
            // Room refuses queries on the main thread, so each poll runs the DAO call on a new
            // thread and joins it.
            Thread { word = NnycDatabase.getUserDatabase()!!.wordsDao().queryWordByWordId(1001) }.apply { start(); join() }
            word != null
        }
    }

    @Test
    fun choosePageSwitchesTheStudyBookAndDeletesAnother() {
        val server = Backend.attach()
        loginNewUser("13900000602")
        addBook(1)   // 三年级 人教PEP (101), under the grade header
        addBook(4)   // 四年级 (201), the book now in study

        RouterHelper.goChooseBook()
        var choose = open<ChooseBookActivity>(Backend.nextStarted("choose book"))
        var books = choose.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitFor("my books") { books.adapter!!.itemCount == 3 }   // two books and the add footer
        assertEquals("四年级上册", choose.findViewById<TextView>(R.id.textBookName).text.toString())
        // Row 1 is the other book; selecting it turns the button into the start label awaited
        // below.
        books.clickItem(1)
        val start = choose.findViewById<TextView>(R.id.buttonStartStudy)
        Backend.waitFor("book status") { start.text.toString() == "开始学习" }
        start.performClick()
        Backend.waitFor("switched") { choose.isFinishing }

        RouterHelper.goChooseBook()
        choose = open(Backend.nextStarted("choose book again"))
        books = choose.findViewById(R.id.recyclerView)
        Backend.waitFor("my books") { books.adapter!!.itemCount == 3 }
        assertEquals("三年级上册", choose.findViewById<TextView>(R.id.textBookName).text.toString())
        // For the book in study the delete view is hidden.
        assertEquals(View.GONE, choose.findViewById<View>(R.id.textDeleteBook).visibility)
        books.clickItem(0)
        Backend.waitFor("other book") { choose.findViewById<TextView>(R.id.textBookName).text.toString() == "四年级上册" }
        choose.findViewById<View>(R.id.textDeleteBook).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "删除")!!.performClick()
        // After the delete dialog is confirmed, the list holds one book plus the add footer.
        Backend.waitFor("deleted") { books.adapter!!.itemCount == 2 }
        assertTrue(server.requestLog().contains("POST /api/v1/book/deluserbook"))
    }

    @Test
    fun schoolPageRefusesMissingChoicesAndShowsNoSchoolForAnUnknownName() {
        val server = Backend.attach()
        loginNewUser("13900000603")
        RouterHelper.goAddSchoolGuidance()
        val school = open<AddSchoolGuidanceActivity>(Backend.nextStarted("school page"))

        // With nothing chosen, commit only shows a toast asking for the address.
        school.findViewById<View>(R.id.textCommit).performClick()
        assertEquals("请选择学校地址", ShadowToast.getTextOfLatestToast())
        school.findViewById<View>(R.id.textSchoolName).performClick()
        // Without an address, tapping the name opens no search dialog.
        assertTrue(school.supportFragmentManager.fragments.none { it is SearchSchoolDialog })

        school.findViewById<View>(R.id.textSchoolAddress).performClick()
        findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        school.findViewById<View>(R.id.textCommit).performClick()
        assertEquals("请选择学校名称", ShadowToast.getTextOfLatestToast())

        school.findViewById<View>(R.id.textSchoolName).performClick()
        Backend.settle(100)
        val dialog = school.supportFragmentManager.fragments.filterIsInstance<SearchSchoolDialog>().single()
        dialog.view!!.findViewById<EditText>(R.id.editText).setText("不存在的学校")
        // The empty result is checked only after a list request reached the stub and 300 ms more
        // let its response show.
        Backend.waitFor("search") { server.requestLog().count { it.startsWith("GET /api/v1/school/list") } >= 1 }
        Backend.settle(300)
        assertEquals(0, dialog.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        dialog.view!!.findViewById<View>(R.id.textConfirm).performClick()
        // Confirming with no result picked leaves the name empty.
        assertEquals("", school.findViewById<TextView>(R.id.textSchoolName).text.toString())
        school.onBackPressed()
        assertFalse(school.isFinishing)
        assertFalse(server.requestLog().contains("POST /api/v1/school/create"))

        // the page recreated (a rotation) does not bring back a search dialog with no area and no callback
        school.findViewById<View>(R.id.textSchoolName).performClick()
        Backend.settle(100)
        assertTrue(school.supportFragmentManager.fragments.any { it is SearchSchoolDialog })
        // recreate() rebuilds the school page through its recorded controller; get() returns the
        // new instance.
        val recreated = opened.last().recreate().get() as AddSchoolGuidanceActivity
        Backend.settle(100)
        assertTrue(recreated.supportFragmentManager.fragments.none { it is SearchSchoolDialog })
    }

}
