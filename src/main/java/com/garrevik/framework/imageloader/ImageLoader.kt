package com.garrevik.framework.imageloader

import com.garrevik.framework.imageloader.glide.GuideImageLoading

/**
 * The app's single image loader, backed by Glide.
 */
object ImageLoader {
    private val loader: IImageLoader by lazy { GuideImageLoading() }

    fun instance(): IImageLoader {
        return loader
    }
}
