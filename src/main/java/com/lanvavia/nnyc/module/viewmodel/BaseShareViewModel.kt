/*
 * Fetches share-screen data asynchronously through ApiExecutor and publishes each result on its
 * own LiveData. getShareBg feeds shareImages, getQRImage turns a returned image URL into a Bitmap
 * for shareQRImage, and shareComplete reports a finished share into shareResultLiveData.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.ShareBgData
import com.lanvavia.nnyc.data.remote.ShareQRImageData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.SharePunchData
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.renrilin.library.api.json.type.JsonToken

class BaseShareViewModel : ViewModel() {

    val shareResultLiveData = MutableLiveData<SharePunchData>()
    fun getShareBg(type: Int) {
        ApiExecutor.executeOnAsync<DataResult<ShareBgData>>(StudyApi.getShareBg(type),
                object : JsonToken<DataResult<ShareBgData>>() {}.type).successCallback {
            // postValue allows this callback to run off the main thread; a failed request posts
            // nothing here and is handed to showFailureToast.
            shareImages.postValue(it.data)
        }.showFailureToast()
    }

    val shareImages = MutableLiveData<ShareBgData>()

    val shareQRImage = MutableLiveData<Bitmap>()

    fun getQRImage(){
        ApiExecutor.executeOnAsync<DataResult<ShareQRImageData>>(StudyApi.getShareQRImage(),
                object : JsonToken<DataResult<ShareQRImageData>>() {}.type).successCallback {
            // A missing data or imageUrl posts nothing, so observers see no update at all; only a
            // failed request posts null.
            it.data?.imageUrl?.let { imageUrl ->
                ImageLoadHelper.getBitmap(imageUrl){
                    shareQRImage.postValue(it)
                }
            }
        }.failureCallback {
            // Null tells observers the QR image could not be fetched.
            shareQRImage.postValue(null)
        }
    }

    fun shareComplete(type: Int?, bookId: Long, learnType: Int) {
        ApiExecutor.executeOnAsync<DataResult<SharePunchData>>(StudyApi.sharePunch(type, bookId, learnType),
                object : JsonToken<DataResult<SharePunchData>>() {}.type).successCallback {
            // Assigns value directly, which LiveData permits only on the main thread, unlike the
            // postValue calls above.
            shareResultLiveData.value = it.data
        }.showFailureToast()
    }

}
