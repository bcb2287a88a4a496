package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lanvavia.nnyc.R

abstract class BaseStudyViewFragment : BaseStudyWordFragment() {

    /**
     * The question view goes into frameTop and the answer view into frameBottom. A null question
     * view leaves its frame empty; with a null answer view its frame is gone and the question
     * takes the whole height.
     */
    override fun createContainerView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_learn_base, container, false)
        createQuestionView()?.let {
            view.findViewById<FrameLayout>(R.id.frameTop).addView(it)
        }
        createAnswerView()?.let {
            view.findViewById<FrameLayout>(R.id.frameBottom).addView(it)
        } ?: run { view.findViewById<View>(R.id.frameBottom).visibility = View.GONE }
        return view
    }

    abstract fun createQuestionView(): View?

    abstract fun createAnswerView(): View?

    fun getQuestionView(): FrameLayout {
        // Throws if called while the fragment has no view, either before onCreateView or after the
        // view is destroyed.
        return view!!.findViewById(R.id.frameTop)
    }

    fun getAnswerView(): FrameLayout {
        return view!!.findViewById(R.id.frameBottom)
    }
}
