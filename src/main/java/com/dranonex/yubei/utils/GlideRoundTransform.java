/*
 * A Glide transformation that rounds the corners of each bitmap by a radius fixed in pixels when
 * it is built. equals, hashCode and updateDiskCacheKey all depend on only the class ID and the
 * radius, so two instances with the same radius share Glide's memory and disk cache entries.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角: rounds the corners of the (already cropped) bitmap by radius dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Mixed into the hash and the disk cache key so this transform's keys differ from other
     * transforms that use the same radius.
     */
    private static final String ID = "com.dranonex.yubei.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // Converted once here, so the cache key depends on the pixel radius; the same dp on
        // screens of different density gives different keys.
        this.radius = DisplayUtils.dp2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; sizing is left to transformations applied before
        // this one.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
