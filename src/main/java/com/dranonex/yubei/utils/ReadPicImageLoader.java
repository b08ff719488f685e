/*
 * Displays preview images in an ImageView through Glide. One path decodes still images as bitmaps
 * and the other decodes GIFs; both are centre-cropped and use a loading placeholder and a failure
 * drawable. Each request carries a listener that forwards Glide's outcome to the preview library's
 * MySimpleTarget, while Glide itself still draws into the view. The two remaining methods pass
 * lifecycle and memory events straight on to Glide.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranonex.yubei.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Holds no fields, so one instance can serve any number of fragments.
 */
public class ReadPicImageLoader implements IZoomMediaLoader {
    // 大图加载...
    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
        RequestOptions opts = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.load_fail);

        // Binding the request to the fragment lets Glide pause or cancel it along with that
        // fragment's lifecycle.
        Glide.with(fragment)
                .asBitmap()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        simpleTarget.onLoadFailed(null);
                        // Returning false leaves the failure to Glide as well, so the error
                        // drawable is still shown; the exception itself is not passed on to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        simpleTarget.onResourceReady();
                        // False here means Glide still sets the bitmap into imageView; the
                        // listener only notifies.
                        return false;
                    }
                })
                .load(url)
                .apply(opts)
                .into(imageView);
    }


    // GIF图加载...
    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String url, ImageView imageView, final @NonNull MySimpleTarget simpleTarget) {
        RequestOptions opts = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.loading)
                .error(R.drawable.load_fail);

        // asGif decodes to a GifDrawable, which is why this listener is typed on GifDrawable
        // rather than Bitmap.
        Glide.with(fragment)
                .asGif()
                .load(url)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .apply(opts)
                .into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(c).clearMemory();
    }
}
