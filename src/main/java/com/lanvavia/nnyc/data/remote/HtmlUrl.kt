/*
 * Page URLs made by appending fixed paths to the API domain, computed once when this object first
 * initializes.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.app.RequestManager

object HtmlUrl {
    val AGREEMENT_URL = RequestManager.apiDomain + "/agreement.html"
    val PRIVACY_URL = RequestManager.apiDomain + "/privacy.html"
    val REVIEW_PLAN_STUDY_REPORT = RequestManager.apiDomain+"/share/study/review_report.html"
}
