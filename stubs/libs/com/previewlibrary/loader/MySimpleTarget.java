// Small replacement for ZoomPreviewPicture's MySimpleTarget, written for this project.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/** Told by the loader when a picture has loaded or failed (with an error image, or null). */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(@Nullable Drawable errorDrawable);
}
