/*
 * Glide bitmap transformation that cuts rounded corners into an image. It draws the source through
 * a clamped shader into a same-size ARGB_8888 bitmap taken from the pool. Only the area inside a
 * rounded-rectangle path is drawn, so the pixels cut from the corners stay transparent. The output
 * is the same size as the input; outWidth and outHeight are not used. equals, hashCode and the
 * disk cache key all depend on radius and corner type, so each combination gets its own cache
 * entries.
 */
package com.garrevik.framework.imageloader.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners named by cornerType with radius px; the other corners stay square.
 */
class RoundCornersTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    /**
     * One corner, or ALL for the four of them; there is no value for two or three corners.
     */
    enum class CornerType {
        ALL, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // A pool bitmap may be marked opaque, and the rounded corners need alpha to stay
        // transparent.
        bitmap.setHasAlpha(true)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader fills the path with the source pixels at the same coordinates.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // Path radii are x/y pairs in the order left top, right top, right bottom, left bottom.
        val r = radius.toFloat()
        val radii = when (cornerType) {
            CornerType.ALL -> floatArrayOf(r, r, r, r, r, r, r, r)
            // With radius 16 and LEFT_TOP, only the first x/y pair is 16, so one corner is
            // rounded.
            CornerType.LEFT_TOP -> floatArrayOf(r, r, 0f, 0f, 0f, 0f, 0f, 0f)
            CornerType.RIGHT_TOP -> floatArrayOf(0f, 0f, r, r, 0f, 0f, 0f, 0f)
            CornerType.RIGHT_BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, r, r, 0f, 0f)
            CornerType.LEFT_BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, r, r)
        }
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)

        val canvas = Canvas(bitmap)
        canvas.drawPath(path, paint)
        // Detaches the canvas so the returned bitmap is no longer tied to it.
        canvas.setBitmap(null)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius 8 with ALL writes ID followed by "8ALL", so a different radius or corner gives a
        // different cache key.
        messageDigest.update("$ID$radius$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCornersTransformation && other.radius == radius && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        // Radius 3 with LEFT_TOP (ordinal 1) adds 31 to the ID's hash; objects that are equal
        // always give the same value.
        return ID.hashCode() + radius * 10 + cornerType.ordinal
    }

    companion object {
        private const val ID = "com.garrevik.framework.imageloader.glide.RoundCornersTransformation"
    }
}
