/*
 * Holds a reply to a feedback item as Gson reads it from the server.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key the JSON lacks comes back as null; replyDate stays an
 * unparsed string.
 */
data class FeedbackMessageData(
    @SerializedName("feed_id") val feedId: Long?,
    @SerializedName("reply_content") val replyContent: String?,
    @SerializedName("reply_state") val replyState: Int?,
    @SerializedName("reply_date") val replyDate: String?
)
