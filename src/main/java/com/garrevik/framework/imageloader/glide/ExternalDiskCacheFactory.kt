package com.garrevik.framework.imageloader.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import java.io.File

/**
 * A Glide disk cache in the folder diskCacheName under diskCacheDirectory (an absolute path,
 * usually on external storage). Without a directory it falls back to the app's external cache dir.
 */
class ExternalDiskCacheFactory(
    context: Context,
    diskCacheDirectory: String?,
    diskCacheName: String?,
    diskCacheSize: Long
) : DiskLruCacheFactory(DiskLruCacheFactory.CacheDirectoryGetter {
    val root = if (diskCacheDirectory.isNullOrEmpty()) context.externalCacheDir else File(diskCacheDirectory)
    if (root == null) null else if (diskCacheName == null) root else File(root, diskCacheName)
}, diskCacheSize)
