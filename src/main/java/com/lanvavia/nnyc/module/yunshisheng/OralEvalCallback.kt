/*
 * Bridges the oral-evaluation SDK callbacks to an OralEvalListener. Volume, start and parsed stop
 * results are forwarded by posting to the main looper, so listener code runs on the main thread;
 * the other callbacks, including errors, only log or do nothing. onStop turns the SDK's JSON
 * string into an EvalResult with Gson before forwarding it. The listener is read when each posted
 * task runs, so setting it to null drops results still queued.
 */
package com.lanvavia.nnyc.module.yunshisheng

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.unisound.edu.oraleval.sdk.sep15.SDKError

class OralEvalCallback(var listener: OralEvalListener?): IOralEvalSDK.ICallback {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onOpusData(sdk: IOralEvalSDK?, bytes: ByteArray?, offset: Int, length: Int) {

    }

    override fun onStartOralEval() {
        Log.i("voice:","onStartOralEval")
    }

    override fun onCancel() {
        Log.i("voice:","onCancel")
    }

    override fun onVolume(sdk: IOralEvalSDK?, value: Int) {
        Log.i("voice:","onVolume value=$value")
        // Posts run in FIFO order on the main queue, so volume updates reach the listener in the
        // order the SDK reported them.
        mainHandler.post {
            listener?.onVolume(value)
        }
    }

    override fun onStart(sdk: IOralEvalSDK?, audioId: Int) {
        Log.i("voice:","onStart audioId=$audioId ")
        mainHandler.post {
            listener?.start()
        }

    }

    override fun onAudioData(sdk: IOralEvalSDK?, dataBytes: ByteArray?, offset: Int, length: Int) {

    }

    override fun onError(sdk: IOralEvalSDK?, error: SDKError?, ofError: IOralEvalSDK.OfflineSDKError?) {
        Log.i("voice:","onError error=$error ofError=$ofError ")
    }

    override fun onStop(sdk: IOralEvalSDK?, result: String?, offline: Boolean, str: String?, stopType: IOralEvalSDK.EndReason?) {
        Log.i("voice:","onStop result=$result offline=$offline str=$str stoptype=$stopType")
        // A null or malformed result yields no EvalResult, so stop is not called.
        val evalResult = try {
            Gson().fromJson(result, EvalResult::class.java)
        } catch (e: JsonParseException) {
            Log.i("voice:","onStop unparsable result")
            null
        } ?: return
        mainHandler.post {
            listener?.stop(evalResult)
        }
    }

    override fun onAsyncResult(sdk: IOralEvalSDK?, url: String?) {
        Log.i("voice:","onAsyncResult url=$url")
    }

}
