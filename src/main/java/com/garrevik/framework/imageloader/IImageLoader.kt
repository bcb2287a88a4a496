package com.garrevik.framework.imageloader

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * The image loading operations the app uses, whatever library does the work.
 */
interface IImageLoader {
    fun initialize(context: Context?, params: ImageCacheParams?)

    fun loadImage(imageView: ImageView, url: Any?)

    fun loadImage(imageView: ImageView, url: Any?, imageConfig: ImageConfig?)

    /**
     * Loads without a view; callback receives the loaded resource.
     */
    fun loadImage(context: Context?, url: Any?, imageConfig: ImageConfig?, callback: ((Any) -> Unit)?)

    fun clearLoadingView(view: View?)

    fun clearMemory(context: Context?)

    fun clearDiskCache(context: Context?)

    fun clearAll(context: Context?)
}
