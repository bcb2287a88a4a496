/*
 * Hosts WordDetailFragment and feeds it the word type and id from the launch intent through an
 * anonymous WordDetailProvider that also asks for a back button. Audio playback is released when
 * the activity is destroyed.
 */
package com.lanvavia.nnyc.module.study

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.helper.AudioPlayHelper

@Route(path = "/word/detail")
class WordDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_detail)
        // After recreation the fragment manager restores the fragment itself, so it is reused and
        // only added when absent; the provider is set again each time because a restored instance
        // does not carry it.
        val existing = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? WordDetailFragment
        val fragment = existing ?: WordDetailFragment()
        fragment.wordDetailProvider = (object : WordDetailProvider {

            override fun getWordType(): WordType {
                // Requires the word_type extra; a missing value fails the non-null cast.
                return intent.getSerializableExtra("word_type") as WordType
            }

            override fun getWordId(): Long {
                // A missing word_id yields 0.
                return intent.getLongExtra("word_id", 0)
            }

            override fun needShowBack() = true
        })
        if (existing == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy tears down the activity and its fragment.
        AudioPlayHelper.release()
        super.onDestroy()
    }
}
