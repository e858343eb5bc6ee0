/*
 * A Glide transformation that crops to the target size and draws the crop through a shader into a
 * rounded rectangle. radiusDp feeds the cache key, equals and hashCode, so covers with different
 * radii are cached apart.
 */
package com.ixneren.reader17ksdk.utils.glide

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Centre-crops a cover to the view and rounds its corners (radiusDp).
 */
class GlideRoundTransform(private val radiusDp: Int = 4) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Scales the image to fill outWidth by outHeight and trims the overflow: 200x400 into
        // 100x100 keeps the middle square.
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // Glide's pool.get returns a transparent ARGB_8888 bitmap, so the cut-off corners stay
        // see-through.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The rectangle matches the source size, so the shader paints each pixel in place and
        // CLAMP is never reached.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The radius is turned into pixels by the system density: 4 dp at density 3 gives 12 px.
        val radius = radiusDp * Resources.getSystem().displayMetrics.density
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundTransform$radiusDp".toByteArray())
    }

    /**
     * Equality needs the same radius, matching the cache key.
     */
    override fun equals(other: Any?) = other is GlideRoundTransform && other.radiusDp == radiusDp

    override fun hashCode() = "GlideRoundTransform".hashCode() + radiusDp
}
