/*
 * Fetches the user config from the server and keeps the latest result in one LiveData that other
 * helpers read synchronously. requestConfig stores the data, or null on failure, then reports A/B
 * attributes to GrowingIO and runs the optional callback. getConfig hands the next value to a
 * lifecycle owner once. Each query method falls back to a fixed default while no config is held.
 */
package com.lanvavia.nnyc.helper

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.api.LearnRemindData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.api.UserConfig
import com.growingio.android.sdk.collection.GrowingIO
import com.renrilin.library.api.json.type.JsonToken

object ConfigHelper {

    private val configLiveData = MutableLiveData<UserConfig>()

    fun requestConfig(callBack: ((UserConfig?) -> Unit)? = null) {
        val type = object : JsonToken<DataResult<UserConfig>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<UserConfig>>(UserApi.getUserConfig(), type).successCallback {
            // The config is stored before abStatistics runs, so isUseCompleteSpelling inside it
            // reads the new config.
            configLiveData.value = it.data
            abStatistics()
            callBack?.invoke(it.data)
        }.failureCallback {
            // On failure a previously loaded config is discarded, so every getter afterwards
            // returns its default.
            configLiveData.value = null
            callBack?.invoke(null)
            // An empty failure message produces no toast.
            if (it.isNotEmpty())
                Toast.makeText(appContext, it, Toast.LENGTH_LONG).show()
        }
    }


    fun getConfig(owner: LifecycleOwner, callBack: ((UserConfig?) -> Unit)?) {
        // A value that is already set, including null, is delivered once the owner is started; the
        // observer then removes itself, so each call fires the callback at most once.
        configLiveData.observe(owner, object : Observer<UserConfig> {
            override fun onChanged(it: UserConfig?) {
                callBack?.invoke(it)
                configLiveData.removeObserver(this)
            }
        })
    }


    fun isPlanStudyUseWord(): Boolean {
        return true
    }

    internal fun abStatistics() {
        //abtest用户属性统计
        val growingIO = GrowingIO.getInstance()
        growingIO.setPeopleVariable("cidan", if (isPlanStudyUseWord()) "1" else "0")
        growingIO.setPeopleVariable("quanpin", if (isUseCompleteSpelling()) "1" else "0")
    }

    fun getGameExplainUrl(): String? {
        return configLiveData.value?.gameExplainUrl
    }

    fun getCoinExplainUrl(): String? {
        return configLiveData.value?.coinExplainUrl
    }

    fun isUseCompleteSpelling() : Boolean {
        // Only a spellExecuteAb of 0 gives true; any other value, a null value or no config gives
        // false.
        return configLiveData.value?.spellExecuteAb?.let {
            it == 0
        }?: false
    }


    fun hasStudyBook() : Boolean {
        // With no config loaded, this method and hasBindPhone report true, while needJoinSchool
        // reports false.
        return configLiveData.value?.let { it.isChooseBook != 0 }?: true

    }

    fun hasBindPhone() : Boolean {
        return configLiveData.value?.let { it.isBindMobile != 0 }?: true
    }

    fun needJoinSchool() : Boolean {
        return configLiveData.value?.let { it.isJoinSchool == 0 }?: false
    }

    fun getReminderConfig():LearnRemindData?{
        return configLiveData.value?.learnRemind
    }
}
