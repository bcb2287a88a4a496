/*
 * Builds GET request descriptions for joining and leaving classes, listing classes and homework,
 * fetching reports and details, and a friend-add activity endpoint. Each function only constructs
 * the request and attaches its query parameters, leaving sending and response decoding to the
 * caller.
 */
package com.lanvavia.nnyc.module.classes

import api.ApiRequest
import api.GetRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult

object ClassApi {
    /**
     * Both codes go out as query parameters, and neither is checked here, so empty strings are
     * passed through as given.
     */
    fun joinClass(classCode: String, workCode: String): ApiRequest<BaseResult> {
        return GetRequest<BaseResult>("/api/v1/class/add")
            .addParam("class_code", classCode)
            .addParam("work_code", workCode)
    }

    fun exitClass(classId: Long): ApiRequest<BaseResult> {
        return GetRequest<BaseResult>("/api/v1/class/delete")
            .addParam("class_id", classId)
    }

    /**
     * Returns the concrete GetRequest type and adds no query parameters, unlike the calls that
     * take arguments.
     */
    fun getClassList(): GetRequest<DataResult<List<ClassData>>> {
        return GetRequest<DataResult<List<ClassData>>>("/api/v1/class/list")
    }

    fun getClassWork(): GetRequest<DataResult<WorkListData>> {
        return GetRequest<DataResult<WorkListData>>("/api/v1/class/work/list")
    }

    fun getWorkReport(workId: Long): ApiRequest<DataResult<WorkReportData>> {
        return GetRequest<DataResult<WorkReportData>>("/api/v1/class/work/report").addParam("work_id", workId)
    }

    fun getClassDetail(classId: Long): ApiRequest<DataResult<ClassDetailData>> {
        return GetRequest<DataResult<ClassDetailData>>("/api/v1/class/detail").addParam("class_id", classId)
    }

    /**
     * Uses the activity path rather than a class path, yet its response type is ClassDetailData.
     */
    fun addFriend(friendId:Long , channel:String): ApiRequest<DataResult<ClassDetailData>> {
        return GetRequest<DataResult<ClassDetailData>>("/api/v1/activity/addfriend")
            .addParam("friend_id", friendId)
            .addParam("channel", channel)
    }

    fun getWork(workCode:String): ApiRequest<DataResult<WorkData>> {
        return GetRequest<DataResult<WorkData>>("/api/v1/class/work/code")
            .addParam("work_code", workCode)
    }
}
