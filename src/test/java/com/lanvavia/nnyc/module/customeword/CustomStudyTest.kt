/*
 * Covers custom word lists end to end: studying a saved list, dictating it, importing it by share
 * code, and the limit on a new list's name. saveList stores a two-word list through the app's API
 * service. openListAndTap goes from the older home to the list page, taps a button of the named
 * row, and leaves that page stopped so that backToLists can later restart it as if the user had
 * returned. studyToFinish polls the study screen, answers each new page once, and returns the
 * intent of the finish screen. Each test saves a list under its own name, and rows are found by
 * that name.
 */
package com.lanvavia.nnyc.module.customeword

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.ReviewPlanShareData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.module.customeword.detail.CustomDetailActivity
import com.lanvavia.nnyc.module.customeword.list.CustomWordListActivity
import com.lanvavia.nnyc.module.customeword.word.CustomWordActivity
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.CustomStudyFinishActivity
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.testing.Backend.views
import com.lanvavia.nnyc.widget.SpellEditText
import com.lanvavia.nnyc.widget.dialog.AddShareCodeDialog
import com.lanvavia.nnyc.widget.dialog.EditCustomWordsListNameDialog
import com.renrilin.library.api.json.type.JsonToken
import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CustomStudyTest {

    /** The meanings of the list's two words of book 101, as the seed gives them. */
    private val meanings = mapOf("ruler" to "尺子", "pencil" to "铅笔")

    /** Saves a custom list [name] of two words of book 101 (ruler, pencil) through the app's request; its id. */
    private fun saveList(name: String): String {
        // Stays null until the asynchronous success callback sets it, which is what the wait
        // checks.
        var listId: Int? = null
        // The word ids are joined with "|"; these are the two words the meanings map covers.
        ApiService.createWordList(name, "1001|1002").call()
            .onSuccess { listId = it.data?.wordListId }
        Backend.waitFor("the saved list") { listId != null }
        // The Int id is turned into a string so it can be compared with the string extra of the
        // finish intent.
        return listId.toString()
    }

    private fun shownText(root: View, id: Int): String? =
            views(root) { it.id == id && it.isShown && (it as TextView).text.isNotEmpty() }.firstOrNull()?.let { (it as TextView).text.toString() }

    /**
     * From the older home: a study started once (it downloads the word dictionary), then the custom
     * list entry; the list page, kept running behind what it opens, and the [button] of the list [name] tapped.
     */
    private fun openListAndTap(name: String, button: Int): ActivityController<CustomWordActivity> {
        val home = Backend.startOlderHome()
        Backend.waitFor("the learning book") { home.findViewById<TextView>(R.id.mainTitleTextView).text.toString() == "三年级上册" }
        // One study is started and its intent taken without building it; per the doc comment this
        // downloads the dictionary, and it also clears that intent so the next nextStarted returns
        // the custom-list one.
        Backend.tap(home.findViewById(R.id.startButtonLayout))
        Backend.nextStarted("the study page")
        Backend.tap(home.findViewById(R.id.customWordImageView))
        val lists = Robolectric.buildActivity(CustomWordActivity::class.java, Backend.nextStarted("the custom lists")).setup()
        var row: View? = null
        Backend.waitFor("the saved list's row") {
            // The row is the grandparent of the name text, so this depends on how the row layout
            // is nested.
            row = views(lists.get().window.decorView) { it.id == R.id.myCustomWordNameText && it.isShown }
                    .firstOrNull { (it as TextView).text.toString() == name }?.parent?.parent as View?
            row != null
        }
        // The button is looked for inside the row first, then anywhere on the page, for header
        // buttons that sit outside rows.
        Backend.tap(row!!.findViewById(button) ?: lists.get().findViewById(button))
        // Pausing and stopping stands for the page being covered by what it opened; the controller
        // is returned so callers can bring it back.
        lists.pause().stop()
        return lists
    }

    /** Answers each page the study screen shows with [answer] until it opens the finish screen; that intent. */
    private fun studyToFinish(activity: BaseStudyWordActivity, answer: (View) -> Unit): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Holds the last page answered, so the same fragment is not answered twice while the next
        // one loads.
        var answered: Any? = null
        var finish: Intent? = null
        Backend.waitFor("the finish screen", 60_000) {
            // Each read takes an intent off the queue, and any intent that is not the finish
            // screen is dropped.
            val next = app.nextStartedActivity
            if (next?.component?.className == CustomStudyFinishActivity::class.java.name) finish = next
            val page = activity.supportFragmentManager.findFragmentById(R.id.contentFragment)
            // A page is answered only once it is shown and laid out (height above zero), and never
            // after the finish intent has been seen.
            if (finish == null && page?.view?.isShown == true && page.view!!.height > 0 && page !== answered) {
                answered = page
                answer(page.view!!)
            }
            finish != null
        }
        return finish!!
    }

    /** Back on the list page after the finish page: the lists load again, under one header. */
    private fun backToLists(lists: ActivityController<CustomWordActivity>) {
        // Counts the list loads before the restart, so the wait below needs a new one.
        val loads = Backend.server.requestLog().count { it.endsWith("/getmywordlist") }
        lists.restart().resume()
        Backend.waitFor("the lists again") { Backend.server.requestLog().count { it.endsWith("/getmywordlist") } > loads }
        Backend.settle(500)
        // Exactly one header button may exist after reloading, which means the header was not
        // added a second time.
        assertEquals(1, views(lists.get().window.decorView) { it.id == R.id.myCustomWordHeadLeftImageButton }.size)
    }

    @Test
    fun aSavedListIsStudiedToItsFinishScreen() {
        Backend.attach()
        Backend.loginAs("13900000901")
        val listId = saveList("学习清单")
        val lists = openListAndTap("学习清单", R.id.myCustomWordLearnButton)

        // Each page shows the word and four meanings; the word's meaning is tapped and taken as right.
        val study = Backend.start<BaseStudyWordActivity>(Backend.nextStarted("the custom study"))
        val finish = studyToFinish(study) { page ->
            var meaning: View? = null
            Backend.waitFor("the word and its meanings") {
                val word = shownText(page, R.id.wordChineseTextView)
                // The option whose text is the shown word's meaning is picked, and its parent is
                // the view that takes the tap.
                meaning = views(page) { it.id == R.id.wordDetailsTextView && it.isShown && (it as TextView).text.toString() == meanings[word] }
                        .firstOrNull()?.parent as View?
                meaning != null
            }
            Backend.tap(meaning!!)
        }
        // The type extra tells a study ("learn") from a dictation ("listen").
        assertEquals("learn", finish.getStringExtra("type"))
        assertEquals(listId, finish.getStringExtra("word_list_id"))
        // The finish page counts the two words, all answered right.
        val page = Backend.start<Activity>(finish)
        Backend.waitFor("the finished words") {
            page.findViewById<TextView>(R.id.finishTitleTextVew).text.toString() == "本组学习了2个单词"
        }
        backToLists(lists)
    }

    @Test
    fun aDictationIsTypedToItsEnd() {
        Backend.attach()
        Backend.loginAs("13900000901")
        val listId = saveList("听写清单")
        val lists = openListAndTap("听写清单", R.id.myCustomWordListenButton)

        // Each page shows the meaning and a box per letter; the word is typed on the keyboard.
        val study = Backend.start<BaseStudyWordActivity>(Backend.nextStarted("the dictation"))
        val finish = studyToFinish(study) { page ->
            var word: String? = null
            Backend.waitFor("the meaning") {
                // The tip text ends with the meaning, and the map is searched backwards to find
                // the word.
                word = meanings.entries.firstOrNull { shownText(page, R.id.tipsSpellWordTextView)?.endsWith(it.value) == true }?.key
                word != null
            }
            val spell = page.findViewById<SpellEditText>(R.id.wordSpellEditText)
            // One EditText box per letter: 5 for "ruler" and 6 for "pencil".
            assertEquals(word!!.length, views(spell) { it is EditText }.size)
            // Tapping the first box gives it focus, so the key events sent through the activity
            // reach it.
            Backend.tap(views(spell) { it is EditText }.first())
            word!!.forEach { letter ->
                val code = KeyEvent.keyCodeFromString("KEYCODE_" + letter.uppercaseChar())
                study.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                study.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            }
        }
        assertEquals("listen", finish.getStringExtra("type"))
        assertEquals(listId, finish.getStringExtra("word_list_id"))
        val page = Backend.start<Activity>(finish)
        Backend.waitFor("the finished words") {
            page.findViewById<TextView>(R.id.finishTitleTextVew).text.toString() == "本组学习了2个单词"
        }
        backToLists(lists)
    }

    @Test
    fun anOwnListImportedByItsCodeOpensWithItsWords() {
        Backend.attach()
        Backend.loginAs("13900000901")
        val listId = saveList("分享清单")
        // execute returns the result here, so the share content is ready before the list page
        // opens.
        val share = ApiExecutor.execute(StudyApi.getReviewPlanShareCode(listId.toLong()),
                object : JsonToken<DataResult<ReviewPlanShareData>>() {}.type).data!!.content!!
        val lists = openListAndTap("分享清单", R.id.myCustomWordHeadLeftImageButton)
        // The page stopped by openListAndTap is brought back, so the dialog it opened can be used.
        lists.restart().resume()
        // The last dialog of that type is taken, in case more than one is attached.
        val dialog = lists.get().supportFragmentManager.fragments.filterIsInstance<AddShareCodeDialog>().last()
        // The code is the text between the first two '#' characters, for example "abc#123#def"
        // gives "123". Without any '#' the whole string is kept.
        dialog.editText!!.setText(share.substringAfter('#').substringBefore('#'))
        Backend.tap(dialog.rootView!!.findViewById(R.id.dialogEditTextConfirmTextView))

        // The user's own list opens its detail: the list's two words, not yet studied.
        val detail = Backend.start<CustomDetailActivity>(Backend.nextStarted("the list's detail"))
        Backend.waitFor("the list's words") {
            detail.findViewById<RecyclerView>(R.id.customDetailRecyclerView).adapter!!.itemCount == 2
        }
        assertEquals("共2个单词", detail.findViewById<TextView>(R.id.customDetailCountText).text.toString())
    }

    @Test
    fun aNewListsNamePastTwentyCharactersIsRefusedForTheOneTyped() {
        Backend.attach()
        Backend.loginAs("13900000901")
        saveList("命名清单")
        // The head-right button is not in a row, so the lookup falls back to the page, and then
        // the page is brought back.
        openListAndTap("命名清单", R.id.myCustomWordHeadRightImageButton).restart().resume()
        val create = Backend.start<CustomWordListActivity>(Backend.nextStarted("the new list"))
        create.findViewById<View>(R.id.customBookNameTextView).performClick()
        var dialog: View? = null
        Backend.waitFor("the name dialog") {
            dialog = create.supportFragmentManager.fragments.filterIsInstance<EditCustomWordsListNameDialog>().firstOrNull()?.view
            dialog != null
        }
        val field = dialog!!.findViewById<EditText>(R.id.dialogEditTextEditText)
        field.setText("新清单")
        // Setting 21 characters (3 + 18) is refused as a whole: the field keeps its earlier text
        // and is not cut to 20.
        field.setText("新清单" + "a".repeat(18))
        assertEquals("新清单", field.text.toString())
        // The counter shows the kept length against the limit of 20.
        assertEquals("3/20", dialog!!.findViewById<TextView>(R.id.textProgressTextView).text.toString())
    }
}
