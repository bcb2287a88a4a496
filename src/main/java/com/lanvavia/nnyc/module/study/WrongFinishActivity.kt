/*
 * Shows the end-of-review screen for wrong questions: it adjusts the views inherited from
 * BaseFinishActivity, then fills them from a WrongQuestionViewModel. onCreate gets the view model
 * and subscribes to its title/count pair and its word list. Only after both observers are attached
 * does it post a runnable that asks the view model for results, so the answers reach the screen.
 * All view lookups go through a per-activity cache from id to View.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.Group
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordsFinishAdapter
import com.lanvavia.nnyc.data.remote.result.data.WrongResultData
import com.lanvavia.nnyc.module.viewmodel.WrongQuestionViewModel
import com.lanvavia.nnyc.widget.ClickBinder
import java.util.ArrayList
import java.util.HashMap

/**
 * 描述：错题复习结束界面
 * */
public class WrongFinishActivity : BaseFinishActivity() {

    /**
     * Keeps the view model in a field that is set later, so one instance can be posted to a view
     * and run after a delay.
     */
    class ViewModelRunnable : Runnable {
        private var viewModel: WrongQuestionViewModel? = null

        public fun setViewModel(viewModel: WrongQuestionViewModel?) {
            this.viewModel = viewModel
        }

        override fun run() {
            // Does nothing if setViewModel was never called or was given null.
            viewModel?.getWrongResult()
        }
    }

    private lateinit var studyQuestionViewModel: WrongQuestionViewModel
    private var viewCache: HashMap<Int, View>? = null
    private var titleTextSize = 16f
    /**
     * Delay in milliseconds before the result request is made.
     */
    private val shareDelay = 500L
    private var delayedRunnable = ViewModelRunnable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, because the observers and the posted request use views found
        // through findCachedView.
        initViewModel()
    }

    override fun setupViews() {
        super.setupViews()

        (findCachedView(R.id.studyFinishReturnButton) as ImageView)
                .setOnClickListener {
                    onBackPressed()
                }
        (findCachedView(R.id.newStudyWordGroup) as Group)
                .visibility = View.GONE
        (findCachedView(R.id.studyFinishShareButton) as Button)
                .visibility = View.GONE
        (findCachedView(R.id.studyFinishShareButton) as Button)
                .visibility = View.VISIBLE
        (findCachedView(R.id.studyFinishShareButton) as Button)
                .text = this.getString(R.string.wordsReviewFinishText)

        // This button only closes the screen.
        ClickBinder.bind(findCachedView(R.id.studyFinishShareButton) as Button, View.OnClickListener {
            finish()
        })
    }

    private fun initViewModel() {
        studyQuestionViewModel = ViewModelProviders.of(this).get(WrongQuestionViewModel::class.java)
        studyQuestionViewModel.titleAndCount.observe(this, object : Observer<Pair<String, String>> {
            // Each emission carries two strings: first goes into the count line and second into
            // the title. For example, ("12", "3") formats 12 into successReviewWordsText and 3
            // into wordReviewRemoveWordsText. Null emissions are ignored.
            override fun onChanged(pair: Pair<String, String>?) {
                if (pair != null) {
                    val view = findCachedView(R.id.finishIndexTextView) as TextView
                    val string = this@WrongFinishActivity.getString(R.string.successReviewWordsText)
                    view.text = String.format(string, pair.first)

                    (findCachedView(R.id.finishTitleTextVew) as TextView)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)

                    val titleView = findCachedView(R.id.finishTitleTextVew) as TextView
                    val titleString = this@WrongFinishActivity.getString(R.string.wordReviewRemoveWordsText)
                    titleView.text = String.format(titleString, pair.second)
                }
            }
        })
        studyQuestionViewModel.wrongWords.observe(this, object : Observer<List<WrongResultData.StudyWordsData>> {
            override fun onChanged(result: List<WrongResultData.StudyWordsData>?) {
                // A null list leaves the current items unchanged.
                result?.let {
                    setWordItems(toAdapterItems(it))
                }
            }
        })

        // The request is posted on the button's message queue instead of being called directly, so
        // it runs shareDelay milliseconds after the observers are attached.
        delayedRunnable.setViewModel(studyQuestionViewModel)
        (findCachedView(R.id.studyFinishShareButton) as Button).postDelayed(delayedRunnable, shareDelay)
    }

    /**
     * Copies each entry's book id, right value and words directory into a FinishItem in the same
     * order; an empty input gives an empty list.
     */
    private fun toAdapterItems(list: List<WrongResultData.StudyWordsData>): List<WordsFinishAdapter.FinishItem> {
        val items = ArrayList<WordsFinishAdapter.FinishItem>()
        for (data in list) {
            items.add(WordsFinishAdapter.FinishItem(data.bookId, data.right, data.wordsDirectory))
        }
        return items
    }

    /**
     * Creates the cache on first use, then returns the stored view for an id, or looks it up once
     * and stores it. If findViewById finds no view, the final !! throws.
     */
    override fun findCachedView(resId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(resId)
        if (view == null) {
            view = this.findViewById<View>(resId)
            viewCache!!.put(resId, view)
        }
        return view!!
    }
}
