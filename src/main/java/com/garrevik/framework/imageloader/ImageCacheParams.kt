/*
 * Cache sizes and disk location read, and defaulted, by the loader's initialize.
 */
package com.garrevik.framework.imageloader

data class ImageCacheParams(
    var maxMemoryCacheSize: Int = 0,
    var maxDiskCacheSize: Long = 0L,
    var diskCacheDirectory: String? = null,
    var diskCacheName: String? = null
)
