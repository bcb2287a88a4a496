/*
 * Dialog result listener that, when a plan is selected, reports a change-plan event. The event
 * carries the listener fragment's book id as a string, the chosen plan number and the "main-home"
 * source label.
 */
package com.lanvavia.nnyc.module.home.fragment

import com.lanvavia.nnyc.utils.analytics.EventTracker
import com.lanvavia.nnyc.widget.dialog.ChangeStudyPlanDialog

class StudyPlanCallback(private val tracker: EventTracker,
                        private val changePlanListener: MainHomeFragment.ChangePlanClickListener) : ChangeStudyPlanDialog.ResultListener {
    override fun onSelected(planNumber: String) {
        tracker.trackChangePlan(
                MainHomeFragment.getBookId(changePlanListener.fragment).toString(),
                planNumber,
                "main-home")
    }

}
