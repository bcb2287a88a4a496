/*
 * Shows the finish screen after a custom word-list session, either study or dictation. The
 * companion start method passes a type and a word list id as extras. loadData then picks a view
 * model by that type and observes its count and word LiveData. After a delay it asks the view
 * model for the finish result through RequestRunnable. Count updates fill the title and index
 * texts, and word updates become finish items handed to showFinishItems.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordsFinishAdapter.FinishItem
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.CustomWordsData
import com.lanvavia.nnyc.module.viewmodel.CustomQuestionContract
import com.lanvavia.nnyc.module.viewmodel.CustomQuestionViewModel
import com.lanvavia.nnyc.module.viewmodel.DictationQuestionViewModel
import com.lanvavia.nnyc.widget.ClickBinder

class CustomStudyFinishActivity : BaseFinishActivity() {
    companion object {
        /**
         * Nothing starts when context is null. The extra keys must match the ones read back in
         * loadData.
         */
        fun start(context : Context?, type : String, wordListId: String) {
            context ?: return
            val intent = Intent()
            intent.setClass(context, CustomStudyFinishActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("word_list_id", wordListId)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds only the id and the contract, not the activity. run does nothing when the contract is
     * null.
     */
    class RequestRunnable(private val wordListId: String,
                                  private val questionControl : CustomQuestionContract?) : Runnable {
        override fun run() {
            questionControl?.getFinishResult(wordListId)
        }
    }

    private lateinit var wordListQuestionControl : CustomQuestionContract
    private lateinit var wordListId : String
    /**
     * Size in sp, applied to the finish title each time a count pair arrives.
     */
    private var textSize = 16f
    private val requestDelay = 500L
    private lateinit var requestRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
    }

    /**
     * Ends with the new-study group hidden and the share button visible, relabelled with the
     * review finish text. Tapping that button closes the activity instead of sharing.
     */
    override fun setupViews() {
        super.setupViews()
        val answerExitView = findViewById<ImageView>(R.id.studyFinishReturnButton)
        answerExitView.setOnClickListener {
            onBackPressed()
        }

        val newStudyGroup = findViewById<Group>(R.id.newStudyWordGroup)
        newStudyGroup.visibility = View.GONE
        val finishButton = findViewById<Button>(R.id.studyFinishShareButton)
        finishButton.visibility = View.GONE

        findViewById<Button>(R.id.studyFinishShareButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.studyFinishShareButton).text = getString(R.string.wordsReviewFinishText)
        ClickBinder.bind(findViewById<Button>(R.id.studyFinishShareButton), View.OnClickListener {
            finish()
        })
    }

    private fun loadData() {
        wordListId = intent.getStringExtra("word_list_id")
        // Any type other than "learn", including null, falls back to the dictation view model.
        wordListQuestionControl = createQuestionControl(intent.getStringExtra("type"))
        wordListQuestionControl.countLiveData.observe(this, Observer {
            it?.let {
                // The pair's first value goes into the index text and its second into the title.
                // For example, a pair (3, 10) formats 3 into successCustomWordsText and 10 into
                // successCustomTitleWordsText.
                findViewById<TextView>(R.id.finishIndexTextView).text = String.format(getString(R.string.successCustomWordsText), it.first)
                findViewById<TextView>(R.id.finishTitleTextVew).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize
                )
                findViewById<TextView>(R.id.finishTitleTextVew).text = String.format(getString(R.string.successCustomTitleWordsText), it.second)
            }

        })
        wordListQuestionControl.wordsLiveData.observe(this, Observer<List<CustomWordsData>> {
            it?.let {
                showFinishItems(buildFinishItems(it))
            }
        })
        // The finish result is requested after a short delay
        requestRunnable = RequestRunnable(wordListId, wordListQuestionControl)
        // Posting through the button queues the runnable on the main thread to run about 500 ms
        // later.
        findViewById<Button>(R.id.studyFinishShareButton).postDelayed(requestRunnable, requestDelay)

        // Creates a fresh settings object, sets its type to 2 and saves it on every load.
        LocalSettings.BookConfig.newSettings().apply {
            type = 2
            LocalSettings.BookConfig.save(this)
        }
    }

    private fun createQuestionControl(type : String?) : CustomQuestionContract {
        return when(type) {
            "learn" -> {
                // ViewModelProviders scopes the instance to this activity, so repeated gets return
                // the same view model.
                ViewModelProviders.of(this).get(CustomQuestionViewModel::class.java)
            }
            "listen" -> {
                ViewModelProviders.of(this).get(DictationQuestionViewModel::class.java)
            }
            else -> {
                ViewModelProviders.of(this).get(DictationQuestionViewModel::class.java)
            }
        }
    }

    /**
     * Each entry becomes an item with "1" as its first argument and null as its second. A single
     * entry without wordInfo throws and aborts the whole list.
     */
    private fun buildFinishItems(finishList: List<CustomWordsData>): List<FinishItem> {
        return mutableListOf<FinishItem>().apply {
            finishList.forEach { data ->
                val wordInfo = data.wordInfo ?: throw NullPointerException()
                add(FinishItem("1", null, wordInfo))
            }
        }
    }
}
