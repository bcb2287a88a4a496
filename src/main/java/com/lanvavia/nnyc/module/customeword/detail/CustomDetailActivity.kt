/*
 * Shows one saved custom word list by its id, which start puts in the launching Intent. onCreate
 * sets up the word recycler, then asks CustomQuestionViewModel for that list. Two LiveData feed
 * the screen: countLiveData fills the count text, and wordsLiveData becomes the adapter's rows.
 */
package com.lanvavia.nnyc.module.customeword.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.WordsFinishAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.module.viewmodel.CustomQuestionViewModel

/**
 * Detail of a custom word list the user already has (opened when a share code names a list that
 * is already saved): the list's words, loaded by its id.
 */
class CustomDetailActivity : BaseActivity() {

    companion object {
        private const val wordListIdExtra = "word_list_id"

        fun start(context: Context?, wordListId: String) {
            // A null context makes start do nothing, so no screen opens.
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, CustomDetailActivity::class.java)
            intent.putExtra(wordListIdExtra, wordListId)
            context?.startActivity(intent)
        }
    }

    private val wordsAdapter = WordsFinishAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_detail)
        findViewById<ImageView>(R.id.exitButton).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.customDetailRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@CustomDetailActivity)
            adapter = wordsAdapter
        }
        // Without the id extra, the screen stays empty with only the exit button working, because
        // no observer is attached and nothing is loaded.
        val wordListId = intent.getStringExtra(wordListIdExtra) ?: return
        val viewModel = ViewModelProviders.of(this).get(CustomQuestionViewModel::class.java)
        viewModel.countLiveData.observe(this, Observer {
            it?.let {
                // Only the pair's first value is used; it fills the customWordListCount format
                // string.
                findViewById<TextView>(R.id.customDetailCountText).text =
                    String.format(getString(R.string.customWordListCount), it.first)
            }
        })
        viewModel.wordsLiveData.observe(this, Observer { list ->
            list?.let {
                // Each word becomes a FinishItem that carries only its wordInfo, with both other
                // fields null.
                wordsAdapter.setItems(it.map { word -> WordsFinishAdapter.FinishItem(null, null, word.wordInfo) })
            }
        })
        // Starts the load by list id; its results reach the screen only through the two observers
        // above.
        viewModel.getFinishResult(wordListId)
    }
}
