/*
 * Shows a new word's full detail inside an embedded WordDetailFragment and asks the learner
 * whether they already know it, using two buttons that end the study step. onViewCreated creates
 * and attaches the child fragment. bindViewData then configures and fills it each time a word is
 * bound. Hints, answers and options are not used on this screen. Subclasses can change audio
 * autoplay and what the bottom buttons do through the open hooks.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.bean.QuestionOption
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.study.WordDetailFragment
import com.lanvavia.nnyc.module.study.WordDetailProvider
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.lanvavia.nnyc.common.extension.requireView

open class WhetherNewWordKnownFragment : BaseStudyWordFragment() {
    override fun isShowHint() = false

    override fun createContainerView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.fragment_junior_learn_new_word_fragment, container, false)

    override fun bindAnswerData(answer: String?) {}

    override fun bindOptionData(option: QuestionOption?) {}


    /**
     * Assigned in onViewCreated; if stopStudyState or bindViewData runs before then, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wordDetailFragment: WordDetailFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wordDetailFragment = WordDetailFragment()
        // commitAllowingStateLoss still commits after state is saved, but the fragment may then be lost
        // on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, wordDetailFragment)
            .commitAllowingStateLoss()

        val textViewGrasp = requireView().findViewById<ShapeTextView>(R.id.textViewGrasp)!!
        val textViewNotKnow = requireView().findViewById<ShapeTextView>(R.id.textViewNotKnow)!!
        initBottomLayout(textViewGrasp, textViewNotKnow)
    }


    override fun stopStudyState() {
        if (wordDetailFragment.isVisible) {
            wordDetailFragment.stopCurrentPlayingViewAnim()
        }
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)

        // The provider and autoplay flag are assigned before handleDataSource, so it runs with
        // this word's settings.
        wordDetailFragment.wordDetailProvider = bindWordDetailProvider()
        wordDetailFragment.isAutoPlayAudio = isAutoPlayAudio()
        wordDetailFragment.handleDataSource(wordDetailFragment.wordDetailProvider)
    }


    /**
     * getWordId reads wordModel at call time, so the provider reports whichever word is currently
     * bound, or null if none is. The back, collect and feedback controls are all turned off.
     */
    private fun bindWordDetailProvider(): WordDetailProvider {
        return object : WordDetailProvider {
            override fun getWordId(): Long? {
                return wordModel?.wordId
            }

            override fun needShowBack(): Boolean = false

            override fun needShowCollect(): Boolean = false

            override fun needShowFeedback(): Boolean = false
        }
    }


    open fun isAutoPlayAudio() = true


    open fun initBottomLayout(
        textViewGrasp: ShapeTextView,
        textViewNotKnow: ShapeTextView
    ) {
        // The learner's choice is reported as step result 0 for grasp and 1 for not knowing the
        // word.
        textViewGrasp.setOnClickListener {
            finishStudyStep(0)
        }
        textViewNotKnow.setOnClickListener {
            finishStudyStep(1)
        }
    }
}
