/*
 * Uploads a log file passed in by the Logan send pipeline. sendLog posts the file through
 * AppApi.uploadLog via ApiExecutor and logs whether the BaseResult reported success. It then calls
 * finish, and deletes the file only if its name contains ".copy".
 */
package com.lanvavia.nnyc.log

import android.util.Log

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.remote.api.AppApi
import com.dianping.logan.SendLogRunnable
import com.renrilin.library.api.json.type.JsonToken

import java.io.File

class RealSendLogRunnable : SendLogRunnable(){
    override fun sendLog(logFile: File) {
        Log.d("上传日志测试","日志上传测试结果："+ doSendFileByAction(logFile))
        // finish runs whatever the upload result was, and before the ".copy" cleanup.
        finish()
        if (logFile.name.contains(".copy")) {
            logFile.delete()
        }
    }

    private fun doSendFileByAction(logFile: File): Boolean{
        val uploadLog = AppApi.uploadLog(logFile)
        val result = ApiExecutor.execute<BaseResult>(uploadLog, object : JsonToken<BaseResult>(){}.type)
        return result.isSuccess()
    }
}
