/*
 * Shows suggested goods as rows with a photo, a title and a price followed by a fixed suffix. Rows
 * are inflated once and reused through a holder kept in the row's tag. The outer layout's
 * horizontal padding alternates with the parity of the position, so neighbouring items get
 * mirrored padding.
 */
package com.dranonex.yubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.SuggestGoodsBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class SuggestGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<SuggestGoodsBean> list;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public SuggestGoodsAdapter(Context context, List<SuggestGoodsBean> list) {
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

        SuggestGoodsBean suggestGoodsBean = list.get(position);

        String title = suggestGoodsBean.getTitle();
        String photo = suggestGoodsBean.getPhoto();
        // The price stays a string and is shown exactly as received, with only the suffix
        // appended.
        String price = suggestGoodsBean.getPrice();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggest_goods, null);
            holder = new MallTypeViewHolder();
            // The row's outer layout is kept so that its padding can be changed on every bind.
            holder.item_suggest_goods = convertView.findViewById(R.id.item_suggest_goods);
            holder.img_item_suggest_goods = convertView.findViewById(R.id.img_item_suggest_goods);
            holder.tv_item_suggest_goods_title = convertView.findViewById(R.id.tv_item_suggest_goods_title);
            holder.tv_item_suggest_goods_price = convertView.findViewById(R.id.tv_item_suggest_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (MallTypeViewHolder) convertView.getTag();
        }

        holder.tv_item_suggest_goods_title.setText(title + "");
        // A missing price shows as "null" followed by the suffix.
        holder.tv_item_suggest_goods_price.setText(price + "元");

        imageLoader.displayImage(context, photo, holder.img_item_suggest_goods);

        // Padding is in pixels. Positions 0, 2 and 4 get 20 on the left and 6 on the right;
        // positions 1 and 3 get 6 on the left and 20 on the right. It is set on every bind because
        // a recycled row may come from the other parity.
        switch (position % 2) {
            case 0:
                holder.item_suggest_goods.setPadding(20, 0, 6, 0);
                break;
            case 1:
                holder.item_suggest_goods.setPadding(6, 0, 20, 0);
                break;
        }

        return convertView;
    }

    /**
     * Holds the four views of one suggestion row, so recycled rows skip findViewById.
     */
    class MallTypeViewHolder {
        LinearLayout item_suggest_goods;
        RoundedImageView img_item_suggest_goods;
        TextView tv_item_suggest_goods_title;
        TextView tv_item_suggest_goods_price;
    }

}
