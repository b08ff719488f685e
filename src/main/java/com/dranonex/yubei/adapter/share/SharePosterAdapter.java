/*
 * Pages through poster image URLs: each page inflates a poster layout, loads its URL through the
 * Glide loader and is added to the container, and that same View is returned as the page key, so
 * isViewFromObject matches by identity and destroyItem can remove it directly.
 */
package com.dranonex.yubei.adapter.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dranonex.yubei.R;
import com.dranonex.yubei.utils.GlideImageLoader;

import java.util.List;

public class SharePosterAdapter extends PagerAdapter {
    private List<String> list;
    private GlideImageLoader imageLoader;
    private Context context;

    public SharePosterAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        imageLoader = new GlideImageLoader();
    }

    @Override
    public int getCount() {
        // Reads the list directly, so after changing it the owner must call notifyDataSetChanged
        // before the pager sees the new count.
        return list.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container below, once.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_share_poster, container, false);
        ImageView img_card_item = view.findViewById(R.id.img_card_item);
        imageLoader.displayImage(context, list.get(position), img_card_item);
        container.addView(view);
        return view;
    }

    /**
     * 不断的返回-2重新调用instantiateItem
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
