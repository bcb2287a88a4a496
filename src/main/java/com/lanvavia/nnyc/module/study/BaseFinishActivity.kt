package com.lanvavia.nnyc.module.study

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordsFinishAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity

/**
 * The older finish screen of a study round (review of wrong words, custom list study, dictation,
 * unit study): a header with the round's counts and a list of the round's words. Subclasses wire
 * the buttons in setupViews and hand the words over with showFinishItems.
 * (The current version's result screens use BaseResultActivity, a different screen.)
 */
abstract class BaseFinishActivity : BaseActivity() {

    private val finishAdapter = WordsFinishAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_finish)
        findViewById<RecyclerView>(R.id.studyFinishWordsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BaseFinishActivity)
            adapter = finishAdapter
        }
        setupViews()
    }

    /** Binds the return and bottom buttons; subclasses add their own behaviour. */
    open fun setupViews() {
        bindClickListeners()
    }

    open fun bindClickListeners() {
    }

    open fun findCachedView(resId: Int): View = findViewById(resId)

    fun showFinishItems(items: List<WordsFinishAdapter.FinishItem>) {
        finishAdapter.setItems(items)
    }

    fun setWordItems(items: List<WordsFinishAdapter.FinishItem>) = showFinishItems(items)

    fun showWordItems(items: List<WordsFinishAdapter.FinishItem>) = showFinishItems(items)
}
