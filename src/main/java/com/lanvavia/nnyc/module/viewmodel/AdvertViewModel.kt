/*
 * Fetches the ad info and decides whether its cover image can be shown from a cached file or must
 * come from its URL, publishing the answer through localPath or remoteUrl. Cache paths are built
 * from the cover URL, so loadAdvertInfo and cacheCoverImage map the same URL to the same file.
 * cacheCoverImage downloads the image and writes it as a JPEG on the app executor, so a later
 * loadAdvertInfo can find it.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.util.Log
import android.webkit.URLUtil
import api.ApiClient
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.remote.result.AdResult
import com.lanvavia.nnyc.network.ApiService
import com.garrevik.framework.imageloader.ImageLoaders
import com.garrevik.framework.imageloader.ImageOptions.ImageOptionsBuilder
import com.renrilin.util.StringUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AdvertViewModel : BaseViewModel() {

    /**
     * Set only when the cover's cache file already exists.
     */
    val localPath = MutableLiveData<String>()

    /**
     * Set when the cover is a network URL that has no cache file yet.
     */
    val remoteUrl = MutableLiveData<String>()

    val logTag = "advert"

    fun loadAdvertInfo() {
        ApiClient.execute(ApiService.advertInfoRequest(), AdResultToken().type)
                .onSuccess { obj ->
                    val result = obj as AdResult
                    Log.d(logTag, "${result.data?.ad?.cover}")

                    // A missing data, ad or cover ends the callback without touching either
                    // LiveData.
                    result.data?.ad?.cover?.let { cover ->
                        Log.d(logTag, "cover: $cover")

                        // Covers that are not network URLs are ignored.
                        if (URLUtil.isNetworkUrl(cover)) {
                            Log.d(logTag, "imageUrl: $cover")

                            val path = cover.resolveLocalPath()

                            path?.let {
                                Log.d(logTag, "path: $path")

                                if (StringUtils.isFileExists(it)) {
                                    Log.d(logTag, "exists: $cover")

                                    localPath.value = path
                                }else {
                                    Log.d(logTag, "dsdsd: $cover")
                                    remoteUrl.value = cover
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Returns null for a null string. Otherwise it joins the advert directory string and the
     * encoded name directly, with no separator added here.
     */
    private fun String?.resolveLocalPath(): String? {
        return this?.let {
            val name = StringUtils.encodeName(it)
            CacheDirectory.getAdvertDir() + name
        }
    }

    /**
     * The lock covers only starting the load; the file write runs later on the executor, outside
     * this lock.
     */
    @Synchronized
    fun cacheCoverImage(url: String?) {
        url?.let {
            ImageLoaders.getInstance().load(NnycApplicationLike.getApp()!!.applicationContext,
                    url,
                    ImageOptionsBuilder().defaults().build(), { content ->
                val bitmap = content as Bitmap
                NnycApplicationLike.getExecutor().execute {
                    // The path is resolved again on the worker thread, and an existing file is
                    // opened again and overwritten.
                    url.resolveLocalPath()?.let {
                        val file = File(it)
                        if (!file.exists()) {
                            file.createNewFile()
                        }

                        val fStream = FileOutputStream(url.resolveLocalPath())
                        try {
                            // Quality 100 keeps the highest JPEG quality.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fStream)

                            fStream.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }finally {
                            fStream.close()
                        }
                    }
                }
            })
        }
    }

}
