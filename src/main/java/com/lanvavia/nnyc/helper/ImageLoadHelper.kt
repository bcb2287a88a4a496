/*
 * Loads images for views and fetches bitmaps. View loads go through the ImageLoader singleton,
 * optionally with error and placeholder resources set on an ImageConfig. Clearing a view and
 * fetching a raw bitmap call Glide directly.
 */
package com.lanvavia.nnyc.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvavia.nnyc.common.getAppContext
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoader

object ImageLoadHelper {

    fun loadImage(imageView : ImageView, url : String?,
         errImage : Int? = null,  defaultImage : Int? = null) {
        // A new config is built on every call, so the error and placeholder ids never carry over
        // between loads; null ids are passed to the setters as given.
        val imgCfg = ImageConfig.Builder().build()
        imgCfg.setErrorImageRes(errImage)
        imgCfg.setPlaceHolderImageRes(defaultImage)
        ImageLoader.instance()
            .loadImage(imageView, url, imgCfg)
    }

    fun loadImage(imageView : ImageView, url : String?) {
        ImageLoader.instance().loadImage(imageView, url)
    }

    fun clearImageView(imageView: ImageView) {
        Glide.with(imageView.context).clear(imageView)
    }

    fun getBitmap(url : String, callback : (Bitmap?) -> Unit) {
        // The application context ties the request to the app rather than to a screen. The
        // callback gets the decoded bitmap, or null when loading fails.
        Glide.with(getAppContext())
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback(null)
                }
            })
    }

}
