/*
 * Loads images into views through Glide with one shared option set: center-crop, a loading
 * placeholder while the request runs and a failure drawable if it fails. displayImage overrides
 * the banner library's ImageLoader hook. The other methods make the same call, either decoding as
 * a bitmap for a circular view or adding a GlideRoundTransform whose radius argument is 4, 80 or
 * supplied by the caller. Each method builds its options per call and does nothing when the
 * context is null.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail);
        // A null context skips the request entirely, so the view keeps what it showed before and
        // not even the placeholder is set.
        if (context!=null)
        {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }

    public void displayImage_(Context context, Object path, CircularImageView imageView) {
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail);
        //Glide 加载图片简单用法
        if (context!=null) {
            // asBitmap decodes to a static bitmap rather than a drawable; the CircularImageView
            // overload of displayImage_round does not do this.
            Glide.with(context).asBitmap().load(path).apply(mOptions).into(imageView);
        }
    }

    public void setBackground(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail);
        if (context!=null)
        {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }

    public void displayImage_roundConner(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail).transform(new GlideRoundTransform(context, 4));
        if (context!=null)
        {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }

    public void displayImage_round(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail).transform(new GlideRoundTransform(context, 80));
        if (context!=null)
        {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }

    public void displayImage_round(Context context, Object path, CircularImageView imageView) {
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail).transform(new GlideRoundTransform(context, 80));
        //Glide 加载图片简单用法
        if (context!=null) {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }

    /**
     * Same as the fixed-radius variant, except the caller picks the value passed to
     * GlideRoundTransform; passing 4 matches the three-argument displayImage_roundConner.
     */
    public void displayImage_roundConner(Context context, Object path, ImageView imageView,int radius) {
        //Glide 加载图片简单用法
        RequestOptions mOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.load_fail).transform(new GlideRoundTransform(context, radius));
        if (context!=null)
        {
            Glide.with(context).load(path).apply(mOptions).into(imageView);
        }
    }
}
