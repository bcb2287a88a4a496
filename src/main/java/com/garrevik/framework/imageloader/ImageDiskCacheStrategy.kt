package com.garrevik.framework.imageloader

import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Which loaded data is kept on disk, mapped onto Glide's strategies.
 */
enum class ImageDiskCacheStrategy(val diskCacheStrategy: DiskCacheStrategy) {
    ALL(DiskCacheStrategy.ALL),
    NONE(DiskCacheStrategy.NONE),
    DATA(DiskCacheStrategy.DATA),
    RESOURCE(DiskCacheStrategy.RESOURCE),
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC)
}
