/*
 * Implements the image-loader interface on Glide and its generated GlideApp API. initialize turns
 * ImageCacheParams into a GlideBuilder and installs it as the global Glide instance, which later
 * loads and clears reach through GlideApp. Each configured load goes through buildRequestConfig,
 * which picks the resource type and then adds options, transformations, a cross-fade and a
 * listener to one request. The clear methods follow Glide's threading rules.
 */
package com.garrevik.framework.imageloader.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.garrevik.framework.imageloader.IImageLoader
import com.garrevik.framework.imageloader.ImageCacheParams
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoadListener

//实现IImageLoader接口
internal class GuideImageLoading : IImageLoader {
    /**
     * Glide.init carries a testing-only visibility annotation, so the lint warning for calling it
     * here is suppressed.
     */
    @SuppressLint("VisibleForTests")
    override fun initialize(context: Context?, params: ImageCacheParams?) {
        if (params == null || context == null) {
            return
        }
        // The trailing let passes the finished builder to Glide.init, making this configuration
        // the process-wide instance used by later GlideApp calls.
        GlideBuilder().apply {
            // A size of 0 or less leaves Glide's own memory cache sizing in place.
            if (params.maxMemoryCacheSize > 0) {
                setMemoryCache(LruResourceCache(params.maxMemoryCacheSize.toLong()))
            }
            // Defaults are written back into params itself, so the caller's object shows them
            // afterwards; 250 * 1024 * 1024 gives 262,144,000 bytes.
            if (params.maxDiskCacheSize <= 0) {
                params.maxDiskCacheSize = 250 * 1024 * 1024.toLong()
            }
            if (params.diskCacheName == null) {
                params.diskCacheName = "image_manager_disk_cache"
            }
            // With no directory, Glide's ExternalPreferredCacheDiskCacheFactory uses the external
            // cache directory when available, else internal storage; an explicit directory goes to
            // ExternalDiskCacheFactory.
            if (params.diskCacheDirectory.isNullOrEmpty()) {
                setDiskCache(
                    ExternalPreferredCacheDiskCacheFactory(
                        context,
                        params.diskCacheName,
                        params.maxDiskCacheSize
                    )
                )
            } else {
                setDiskCache(
                    ExternalDiskCacheFactory(
                        context,
                        params.diskCacheDirectory,
                        params.diskCacheName,
                        params.maxDiskCacheSize
                    )
                )
            }
        }.let { Glide.init(context, it) }
    }


    override fun loadImage(imageView: ImageView, url: Any?) {
        GlideApp.with(imageView.context)
            .load(url)
            .into(imageView)
    }

    /**
     * When buildRequestConfig returns null (no config, or none of isAsGif, isAsBitmap,
     * isAsDrawable true), nothing is loaded.
     */
    override fun loadImage(imageView: ImageView, url: Any?, imageConfig: ImageConfig?) {
        buildRequestConfig(imageView.context, GlideApp.with(imageView.context), imageConfig, url)?.into(imageView)
    }


    /**
     * The callback gets the type the config selects, a GIF resource, Bitmap or Drawable; a null
     * context or null request skips the load.
     */
    override fun loadImage(context: Context?, url: Any?, imageConfig: ImageConfig?, callback: ((Any) -> Unit)?) {
        if (context == null) {
            return
        }
        GlideApp.with(context).let {
            buildRequestConfig(context, it, imageConfig, url).into(callback)
        }
    }

    /**
     * A null receiver does nothing; the CustomTarget forwards each ready resource to the callback
     * and ignores clearing.
     */
    private fun <T : Any> GlideRequest<T>?.into(callback: ((T) -> Unit)?) {
        // Hands the loaded resource to the callback instead of a view
        this?.into(object : CustomTarget<T>() {
            override fun onResourceReady(resource: T, transition: Transition<in T>?) {
                callback?.invoke(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Type flags are checked as isAsGif, isAsBitmap, then isAsDrawable, and the first true one
     * wins; a thumbnailUrl becomes a separate request of the same type. Results of thumbnail,
     * apply and load are dropped, so each step relies on the request being changed in place.
     */
    private fun buildRequestConfig(
        context: Context,
        requestBuilder: GlideRequests,
        imageConfig: ImageConfig?,
        url: Any?
    ): GlideRequest<*>? {
        var request: GlideRequest<*>? = null
        if (null != imageConfig) {
            if (imageConfig.isAsGif == true) {
                request = requestBuilder
                    .asGif()
                if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {
                    request.thumbnail(GlideApp.with(context).asGif().load(imageConfig.thumbnailUrl))
                }
            } else if (imageConfig.isAsBitmap == true) {
                request = requestBuilder.asBitmap()
                if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {
                    request.thumbnail(GlideApp.with(context).asBitmap().load(imageConfig.thumbnailUrl))

                }
            } else if (imageConfig.isAsDrawable == true) {
                request = requestBuilder.asDrawable()
                if (!imageConfig.thumbnailUrl.isNullOrEmpty()) {
                    request.thumbnail(GlideApp.with(context).asDrawable().load(imageConfig.thumbnailUrl))
                }
            }
            // Transformations go into the same options object before it is applied, so they reach
            // the request through apply.
            val optionsDraw = buildRequestOptions(imageConfig)
            buildTransformations(imageConfig, optionsDraw)
            imageConfig.thumbnail?.let { request?.thumbnail(it) }
            request?.apply(optionsDraw)?.load(url)
            crossFadeBuild(imageConfig, request)
            addImageListener(imageConfig, request)
        }
        return request
    }

    /**
     * The listener is attached even when imageLoadListener is null. Returning false lets Glide go
     * on to show the error drawable or set the resource on the target as usual.
     */
    private fun <T> addImageListener(imageConfig: ImageConfig, request: GlideRequest<T>?) {
        val listener: ImageLoadListener? = imageConfig.imageLoadListener
        request?.let {
            it.listener(object : RequestListener<T> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<T>?,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onLoadFailed(e)
                    return false
                }

                override fun onResourceReady(
                    resource: T,
                    model: Any?,
                    target: Target<T>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onLoadSuccess(resource)
                    return false
                }
            })
        }
    }

    private fun <T> crossFadeBuild(
        imageConfig: ImageConfig,
        request: GlideRequest<T>?
    ) {
        // fadeDuration is a duration in milliseconds; a config whose only type flag is isAsGif
        // gets no transition.
        val fadeType = imageConfig.fadeDuration
        if (null != fadeType) {
            // The unchecked casts fit each transition options type to the request's generic type
            // T.
            if (imageConfig.isAsBitmap == true) {
                (request.takeIf { it is GlideRequest<*> })?.transition(
                    BitmapTransitionOptions().crossFade(
                        DrawableCrossFadeFactory.Builder(fadeType).build()
                    ) as TransitionOptions<*, in T>
                )
            } else if (imageConfig.isAsDrawable == true) {
                (request.takeIf { it is GlideRequest<*> })?.transition(
                    DrawableTransitionOptions().transition(
                        DrawableCrossFadeFactory.Builder(fadeType).build()
                    ) as TransitionOptions<*, in T>
                )
            }
        }
    }

    private fun buildRequestOptions(imageConfig: ImageConfig): GlideOptions {
        val options = GlideOptions()
        // A lone width or height is ignored; override needs both.
        if (imageConfig.width != null && imageConfig.height != null) {
            options.override(imageConfig.width!!, imageConfig.height!!)
        }
        // When a drawable and a resource id are both set, the resource id call comes second and
        // Glide keeps it; error and fallback below work the same way.
        if (imageConfig.placeHolderImage != null) {
            options.placeholder(imageConfig.placeHolderImage)
        }
        if (imageConfig.placeHolderImageRes != null) {
            options.placeholder(imageConfig.placeHolderImageRes!!)
        }
        if (imageConfig.isCircle != null && imageConfig.isCircle!!) {
            options.circleCrop()
        }
        // error is set unconditionally, so a null errorImage means no error drawable unless
        // errorImageRes follows.
        options.error(imageConfig.errorImage)
        if (imageConfig.errorImageRes != null) {
            options.error(imageConfig.errorImageRes!!)
        }
        if (imageConfig.emptyUriPlaceHolderImage != null) {
            options.fallback(imageConfig.emptyUriPlaceHolderImage)
        }
        if (imageConfig.emptyUriPlaceHolderImageRes != null) {
            options.fallback(imageConfig.emptyUriPlaceHolderImageRes!!)
        }
        if (imageConfig.enableAnimate == false) {
            options.dontAnimate()
        }
        if (imageConfig.skipMemoryCache != null) {
            options.skipMemoryCache(imageConfig.skipMemoryCache!!)
        }
        if (imageConfig.diskCacheStrategy != null) {
            options.diskCacheStrategy(imageConfig.diskCacheStrategy!!.diskCacheStrategy)
        }
        return options
    }

    /**
     * Builds one ordered transformation set; for example isCircle true with roundRadius 10 gives
     * CircleCrop then RoundCornersTransformation(10, ALL).
     */
    private fun buildTransformations(imageConfig: ImageConfig, options: GlideOptions) {
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (imageConfig.isCircle == true) {
            transformations.add(CircleCrop())
        }
        if (imageConfig.roundRadius != null && imageConfig.roundRadius!! > 0) {
            transformations.add(
                RoundCornersTransformation(
                    imageConfig.roundRadius!!.toInt(),
                    RoundCornersTransformation.CornerType.ALL
                )
            )
        } else {
            // Only one corner is rounded here: each non-null corner overwrites the previous pick
            // in the order right-bottom, left-top, right-top, left-bottom, so leftTopRadius 8 with
            // leftBottomRadius 4 yields LEFT_BOTTOM at 4.
            var radius: Int? = null
            var cornerType: RoundCornersTransformation.CornerType? = null
            if (imageConfig.rightBottomRadius != null) {
                radius = imageConfig.rightBottomRadius!!.toInt()
                cornerType = RoundCornersTransformation.CornerType.RIGHT_BOTTOM
            }
            if (imageConfig.leftTopRadius != null) {
                radius = imageConfig.leftTopRadius!!.toInt()
                cornerType = RoundCornersTransformation.CornerType.LEFT_TOP
            }
            if (imageConfig.rightTopRadius != null) {
                radius = imageConfig.rightTopRadius!!.toInt()
                cornerType = RoundCornersTransformation.CornerType.RIGHT_TOP
            }
            if (imageConfig.leftBottomRadius != null) {
                radius = imageConfig.leftBottomRadius!!.toInt()
                cornerType = RoundCornersTransformation.CornerType.LEFT_BOTTOM
            }
            if (null != radius && null != cornerType) {
                transformations.add(RoundCornersTransformation(radius, cornerType))
            }
        }
        // borderWidth becomes the radius of Glide's RoundedCorners, appended after the other
        // transformations.
        if (imageConfig.borderWidth != null) {
            //边框
            val radius = imageConfig.borderWidth!!.toInt()
            transformations.add(RoundedCorners(radius))
        }
        // With an empty list transforms is skipped, so the options keep what buildRequestOptions
        // set.
        if (transformations.isNotEmpty()) {
            options.transforms(*(transformations.toTypedArray()))
        }
    }


    /**
     * Glide's clear cancels any pending request for the view and releases what it loaded there.
     */
    override fun clearLoadingView(view: View?) {
        if (view == null) {
            return
        }
        GlideApp.with(view.context).clear(view)
    }


    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so callers of these
     * two choose the thread.
     */
    override fun clearMemory(context: Context?) {
        if (context == null) {
            return
        }
        GlideApp.get(context).clearMemory()
    }

    override fun clearDiskCache(context: Context?) {
        if (context == null) {
            return
        }
        GlideApp.get(context).clearDiskCache()
    }

    override fun clearAll(context: Context?) {
        // On the main thread memory is cleared inline and the disk cache on a new thread;
        // elsewhere memory clearing is posted to the main looper while the disk cache is cleared
        // inline, blocking the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory(context)
            Thread { clearDiskCache(context) }.start()
        } else {
            Handler(Looper.getMainLooper()).post { clearMemory(context) }
            clearDiskCache(context)
        }
    }
}
