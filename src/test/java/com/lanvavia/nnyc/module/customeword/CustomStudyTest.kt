package com.lanvavia.nnyc.module.customeword

import android.content.Intent
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.CustomStudyFinishActivity
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.wordsbook.CustomStudyActivity
import com.lanvavia.nnyc.module.wordsbook.DictationStudyActivity
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomStudyTest {

    /** Saves a custom list of two words of book 101 (ruler, pencil) through the app's request; its id. */
    private fun saveList(): String {
        var listId: Int? = null
        ApiService.createWordList("我的单词清单", "1001|1002").call()
            .onSuccess { listId = it.data?.wordListId }
        Backend.waitFor("the saved list") { listId != null }
        return listId.toString()
    }

    /** Answers every question the screen shows right until it opens the finish screen; that intent. */
    private fun studyToFinish(activity: BaseStudyWordActivity): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var answered: BaseStudyWordFragment? = null
        var finish: Intent? = null
        Backend.waitFor("the finish screen", 60_000) {
            val next = app.nextStartedActivity
            if (next?.component?.className == CustomStudyFinishActivity::class.java.name) finish = next
            val page = activity.supportFragmentManager.findFragmentById(R.id.contentFragment) as? BaseStudyWordFragment
            if (finish == null && page != null && page !== answered) {
                answered = page
                page.onAnswerChosen(null, true)
            }
            finish != null
        }
        return finish!!
    }

    @Test
    fun aSavedListIsStudiedToItsFinishScreen() {
        Backend.attach()
        Backend.loginAs("13900000901")
        val listId = saveList()

        val intent = Intent(RuntimeEnvironment.getApplication(), CustomStudyActivity::class.java).putExtra("word_list_id", listId)
        val activity = Robolectric.buildActivity(CustomStudyActivity::class.java, intent).setup().get()
        val finish = studyToFinish(activity)
        assertEquals("learn", finish.getStringExtra("type"))
        assertEquals(listId, finish.getStringExtra("word_list_id"))
    }

    @Test
    fun aDictationRunsToItsEnd() {
        Backend.attach()
        Backend.loginAs("13900000901")
        val listId = saveList()

        val intent = Intent(RuntimeEnvironment.getApplication(), DictationStudyActivity::class.java).putExtra("word_list_id", listId)
        val activity = Robolectric.buildActivity(DictationStudyActivity::class.java, intent).setup().get()
        val finish = studyToFinish(activity)
        assertEquals("listen", finish.getStringExtra("type"))
        assertEquals(listId, finish.getStringExtra("word_list_id"))
    }
}
