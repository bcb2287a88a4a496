package com.garrevik.framework.imageloader.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module: it makes Glide hand out [GlideRequests], so [GlideApp] can be used.
 * The cache settings come from [GuideImageLoading.initialize], not from here.
 */
@GlideModule
class ImageLoaderGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
