/*
 * Starts the study word task on a page request, then closes the hosting WebChallengeActivity;
 * other hosts stay open, and the parameters are ignored.
 */
package com.lanvavia.nnyc.web

import android.webkit.WebView
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.router.RouterHelper

class StudyJsExecute(val webView: WebView) : JsExecute {
    override fun execute(jsParams: JsParamData) {
        RouterHelper.startStudyWordTask(StudyTaskType.STUDY)
        webView.context?.apply {
            if (this is WebChallengeActivity) {
                finish()
            }
        }
    }
}
