/*
 * List adapter that shows each category's name and icon, with rows inflated once and reused
 * through a view holder kept in the row's tag. setData swaps in a new backing list. Item ids are
 * the positions.
 */
package com.dranonex.yubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.MallTypeBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class MallTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MallTypeBean> list;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public MallTypeAdapter(Context context, List<MallTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces only the list reference; getCount and getView use the new list from their next
     * call, but the attached view redraws only after notifyDataSetChanged.
     */
    public void setData(List<MallTypeBean> list) {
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

        MallTypeBean mallTypeBean = list.get(position);

        String category_name = mallTypeBean.getCategory_name();
        String category_icon = mallTypeBean.getCategory_icon();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_type, null);
            holder = new MallTypeViewHolder();
            // Both holder views are looked up once, when the row is first inflated.
            holder.iv_item_mallType = convertView.findViewById(R.id.iv_item_mallType);
            holder.tv_item_mallType = convertView.findViewById(R.id.tv_item_mallType);
            convertView.setTag(holder);
        } else {
            holder = (MallTypeViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns a missing name into the text "null".
        holder.tv_item_mallType.setText(category_name + "");

        imageLoader.displayImage(context, category_icon, holder.iv_item_mallType);

        return convertView;
    }

    class MallTypeViewHolder {
        RoundedImageView iv_item_mallType;
        TextView tv_item_mallType;
    }

}
