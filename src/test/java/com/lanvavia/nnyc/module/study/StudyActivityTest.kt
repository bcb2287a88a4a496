/*
 * Hands the older StudyActivity a unit built from JSON, as its caller passes it in extras, and
 * checks three paths. The first answers a word's choice question wrong and then right. The second
 * resumes a two-word unit at its second word. The third collects a word on its description page
 * and then removes it. The open helper parses the JSON into StudyUnitConfigData with Gson and
 * starts the activity with the book, unit and question index extras. Each test then polls the
 * views, because the screen fills them asynchronously.
 */
package com.lanvavia.nnyc.module.study

import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.StudyUnitConfigData
import com.lanvavia.nnyc.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StudyActivityTest {

    /** A unit's study content as the older study screen is handed it: one word with an English-to-Chinese topic. */
    private val unit = """{"bookunit":{"bookid":"101","unitid":"10101","groupid":"1","group":[],"unitinfo":[{"wordid":"1",
        "word":"apple","paraphrase":"n. 苹果","usphone":"ˈæpl","eng":"I have an <font>apple</font>.","chs":"我有一个苹果。",
        "topic":[{"type":"2","answer":"0","tip":"","question_id":"501","options":["苹果","香蕉","橙子","梨"]}]}]}}"""

    /** The older study screen, logged in, handed [content] from its word [questionIndex]. */
    private fun open(content: String, questionIndex: String): StudyActivity {
        // Every open attaches a fresh Backend and logs in the same user, so each test starts from
        // the same account.
        Backend.attach()
        Backend.loginAs("13800138000")
        val intent = Intent(RuntimeEnvironment.getApplication(), StudyActivity::class.java)
                .putExtra("unitWordTopicData", Gson().fromJson(content, StudyUnitConfigData::class.java))
                .putExtra("questionIndex", questionIndex).putExtra("unitId", "10101")
                .putExtra("bookName", "三年级上册").putExtra("unitName", "Unit 1")
        // setup runs create, start and resume, so the screen is already asking its first question
        // when this returns.
        return Robolectric.buildActivity(StudyActivity::class.java, intent).setup().get()
    }

    @Test
    fun theOlderStudyScreenAsksTheUnitsWordAWrongChoiceShowsTheSentenceAndTheRightOneFillsTheProgress() {
        val activity = open(unit, "0")
        Backend.waitFor("the word and its options") {
            activity.findViewById<TextView>(R.id.wordChineseTextView)?.text?.toString() == "apple" &&
                    activity.findViewById<android.view.View>(R.id.choiceChineseNo1)
                            .findViewById<TextView>(R.id.wordDetailsTextView).text.toString() == "苹果"
        }
        // A wrong choice shows the example sentence; after it, the right one fills the unit's progress.
        Backend.tap(activity.findViewById(R.id.choiceChineseNo2))
        Backend.waitFor("the example sentence") {
            activity.findViewById<TextView>(R.id.tipChineseTextView).text.toString() == "I have an apple."
        }
        // Lets the wrong-answer display run its course before the next tap is taken.
        Backend.settle(1200)
        Backend.tap(activity.findViewById(R.id.choiceChineseNo1))
        // With a single word, one right answer fills the progress to 100.
        Backend.waitFor("the full progress") { activity.findViewById<ProgressBar>(R.id.studyProgress).progress == 100 }
    }

    @Test
    fun aUnitResumedAtItsSecondWordAsksToContinueAndContinuingKeepsTheProgress() {
        val pear = """{"wordid":"2","word":"pear","paraphrase":"n. 梨","usphone":"peə","eng":"A <font>pear</font>.","chs":"一个梨。",
            "topic":[{"type":"2","answer":"3","tip":"","question_id":"502","options":["苹果","香蕉","橙子","梨"]}]}"""
        // Drops the last three characters "]}}" of unit and appends the pear word with the same
        // closing. This gives a unitinfo of two words, and questionIndex "1" starts at pear.
        val activity = open(unit.substring(0, unit.length - 3) + ",$pear]}}", "1")
        Backend.waitFor("the continue dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        Backend.tapDialog(activity.getString(R.string.continueStudy))
        // Resuming at the second of two words keeps the first word's share of the progress: 50.
        Backend.waitFor("the kept progress") { activity.findViewById<ProgressBar>(R.id.studyProgress).progress == 50 }
    }

    @Test
    fun aWordCollectedOnItsDescriptionAndThenRemovedIsNoLongerStoredAsCollected() {
        // Gives the word id 1001 and topic type 5; the test then expects the description page with
        // its collect button.
        val ruler = unit.replace("\"wordid\":\"1\"", "\"wordid\":\"1001\"").replace("\"type\":\"2\"", "\"type\":\"5\"")
        val activity = open(ruler, "0")
        val collected = activity.getString(R.string.wordEntityStatusWordsCollection)
        // Reads the logged-in user's words stored in the local database under the collected
        // status, as a list of word ids.
        val stored = { NnycApplicationLike.database.getWords(LocalSettings.userId, collected).map { it.wordId } }
        Backend.waitFor("the description page") { activity.findViewById<android.view.View>(R.id.describeWordCollectButton)?.isShown == true }
        Backend.tap(activity.findViewById(R.id.describeWordCollectButton))
        Backend.waitFor("the stored collection") { stored() == listOf("1001") }
        Backend.tap(activity.findViewById(R.id.describeWordCollectButton))
        // A second tap on the same button removes the stored entry, leaving the list empty.
        Backend.waitFor("the removed collection") { stored().isEmpty() }
    }
}
