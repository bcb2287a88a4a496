/*
 * Pairs a select flag with found word data, which may be null.
 */
package com.lanvavia.nnyc.eventbus

import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData

class CreateReviewPlanSearchResultEvent(
    val isForSelect: Boolean,
    val wordData: CreateReviewPlanWordData?
)
