/*
 * Builds requests for the feedback reply endpoints: a GET for the list of reply messages and a
 * POST reporting replies as read.
 */
package com.lanvavia.nnyc.data.remote

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.FeedbackMessageData

//反馈相关的api
object FeedbackApi {
    /**
     * 获取反馈列表
     */
    fun getFeedbackMessageList(): GetRequest<DataResult<List<FeedbackMessageData>>> {
        // The result type comes only from the generic DataResult wrapper, since no class is
        // passed.
        return  GetRequest("/api/v1/feedback/reply")
    }
    /**
     * 已读上报
     */
    fun feedbackMessageReadCommit(
        feedIds: String
    ): ApiRequest<BaseResult> {
        // feedIds is sent unchanged as the single form field feed_ids.
        return PostRequest("/api/v1/feedback/reply/report", BaseResult::class.java)
            .addParam("feed_ids", feedIds)
    }
}
