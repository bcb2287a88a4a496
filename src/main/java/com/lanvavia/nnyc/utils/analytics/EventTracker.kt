package com.lanvavia.nnyc.utils.analytics

import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONObject

/**
 * Book and study-plan events sent to GrowingIO, each with the book id and the screen it came
 * from ("source", e.g. "book-select", "book-manager", "main-home").
 */
class EventTracker {

    /** A book was chosen as the learning book. */
    fun onBookChanged(bookId: String, source: String) {
        send(eventSelectBook, bookId, source)
    }

    fun trackSelectBook(bookId: String, source: String) = onBookChanged(bookId, source)

    /** The plan dialog was opened for a book. */
    fun onPlanDialogShown(bookId: String, source: String) {
        send(eventPlanDialog, bookId, source)
    }

    fun track(bookId: String, source: String) = onPlanDialogShown(bookId, source)

    /** A new daily plan (word count) was picked for a book. */
    fun onPlanChanged(bookId: String, plan: String?, source: String) {
        send(eventChangePlan, bookId, source, plan)
    }

    fun trackPlanChange(bookId: String, plan: String?, source: String) = onPlanChanged(bookId, plan, source)

    fun trackChangePlan(bookId: String, plan: String?, source: String) = onPlanChanged(bookId, plan, source)

    private fun send(event: String, bookId: String, source: String, plan: String? = null) {
        val attributes = JSONObject()
        attributes.put(keyBookId, bookId)
        attributes.put(keySource, source)
        plan?.let { attributes.put(keyPlan, it) }
        GrowingIO.getInstance().track(event, attributes)
    }

    companion object {
        const val eventSelectBook = "select_book"
        const val eventPlanDialog = "plan_dialog_show"
        const val eventChangePlan = "change_plan"
        const val keyBookId = "book_id"
        const val keySource = "source"
        const val keyPlan = "plan"
    }
}
