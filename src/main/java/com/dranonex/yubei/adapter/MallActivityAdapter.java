/*
 * List adapter that shows one rounded image per activity-type entry, loading each entry's icon
 * through GlideImageLoader. Each row is inflated once and reused through a view holder stored in
 * its tag, and the item id is simply the position.
 */
package com.dranonex.yubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.MallActivityTypeBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class MallActivityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so any change the caller makes to this list is visible to getCount and
     * getView.
     */
    private List<MallActivityTypeBean> list;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public MallActivityAdapter(Context context, List<MallActivityTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallTypeViewHolder holder;

        MallActivityTypeBean mallActivityTypeBean = list.get(position);

        String icon = mallActivityTypeBean.getIcon();

        if (convertView == null) {
            // Inflated with a null parent, so the parent's layout params are not applied to the
            // row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_activity_type, null);
            holder = new MallTypeViewHolder();
            holder.iv_item_activityType = convertView.findViewById(R.id.iv_item_activityType);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no findViewById is needed.
            holder = (MallTypeViewHolder) convertView.getTag();
        }


        // The icon is requested on every call, new or recycled, so a reused row is given the
        // current entry's image.
        imageLoader.displayImage(context, icon, holder.iv_item_activityType);

        return convertView;
    }

    class MallTypeViewHolder {
        RoundedImageView iv_item_activityType;
    }

}
