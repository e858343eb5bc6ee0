/*
 * A Glide bitmap transformation that blurs by downscaling and then upscaling. Glide uses
 * updateDiskCacheKey, equals and hashCode to tell cached results apart, so all three must change
 * together.
 */
package com.ixneren.reader17ksdk.utils.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs an image for a backdrop: it is shrunk by SAMPLING and drawn back up with filtering, which
 * averages neighbouring pixels.
 */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A 400x600 image becomes 50x75. coerceAtLeast(1) keeps images narrower than 8 pixels from
        // giving a zero size, which createScaledBitmap rejects.
        val small = Bitmap.createScaledBitmap(
            toTransform,
            (toTransform.width / SAMPLING).coerceAtLeast(1),
            (toTransform.height / SAMPLING).coerceAtLeast(1),
            true
        )
        // The result is stretched straight to the target size, so its aspect ratio follows
        // outWidth and outHeight.
        return Bitmap.createScaledBitmap(small, outWidth.coerceAtLeast(1), outHeight.coerceAtLeast(1), true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes SAMPLING, so changing that constant invalidates blurs cached on disk.
        messageDigest.update("GlideBlurTransformation$SAMPLING".toByteArray())
    }

    /**
     * Every instance blurs the same way, so any two are equal and share one hashCode.
     */
    override fun equals(other: Any?) = other is GlideBlurTransformation

    override fun hashCode() = "GlideBlurTransformation".hashCode()

    companion object {
        private const val SAMPLING = 8
    }
}
