/*
 * Shows the word detail screen after the read-along step without starting audio by itself. The two
 * bottom buttons are reduced to one Next button, which hands the listening score from the fragment
 * arguments to the topic data provider.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.os.Bundle
import android.view.View
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class SeeWordDetailReadAfterFragment : WhetherNewWordKnownFragment() {
    private var listenScore = 0

    override fun isAutoPlayAudio(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null arguments bundle gives 0 through the elvis; a missing key also reads as 0, so
        // Next always has a score to report.
        listenScore = arguments?.getInt("listen_score") ?: 0
    }

    override fun initBottomLayout(textViewGrasp: ShapeTextView, textViewNotKnow: ShapeTextView) {
        super.initBottomLayout(textViewGrasp, textViewNotKnow)
        textViewNotKnow.visibility = View.GONE
        textViewGrasp.text = "Next"
        textViewGrasp.setOnClickListener {
            // 将听的得分传递到 TopicDataProvider
            topicDataProvider?.finishReadAfterDetailStep(listenScore)
        }
    }
}
