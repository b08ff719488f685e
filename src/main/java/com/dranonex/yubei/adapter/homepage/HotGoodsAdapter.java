/*
 * Binds hot-goods entries to rows with a rounded image, a title and a two-colour price line,
 * recycling rows through a holder stored in each view's tag. For each position, getView reads the
 * title, price and photo string from the bean. It rebuilds the price as a spannable with separate
 * colour and size spans for the fixed prefix and the amount, then passes the photo string to the
 * shared image loader.
 */
package com.dranonex.yubei.adapter.homepage;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.HotGoodsBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class HotGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<HotGoodsBean> list;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public HotGoodsAdapter(Context context, List<HotGoodsBean> list) {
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
        HotGoodsBean goods=list.get(position);
        String title=goods.getTitle();
        String price=goods.getPrice();
        String photo=goods.getPhoto();

        MallTypeViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_suggest,
                    null);
            viewHolder = new MallTypeViewHolder();
            viewHolder.iv_item_homeGoods = (RoundedImageView) convertView.findViewById(R.id.iv_item_homeGoods);
            viewHolder.tv_item_homeGoods = (TextView) convertView.findViewById(R.id.tv_item_homeGoods);
            viewHolder.tv_item_homePrice = (TextView) convertView.findViewById(R.id.tv_item_homePrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MallTypeViewHolder) convertView.getTag();
        }
        // Concatenation turns a null title into the text null rather than throwing.
        viewHolder.tv_item_homeGoods.setText(""+title);

        // The yuan suffix is added before measuring, so the second span also covers the suffix.
        // With price 99, mPrice is 99元 and priceLength is 3.
        String mPrice=price+"元";
        int priceLength=mPrice.length();
        int hintLength="热卖价".length();

        // The fixed prefix occupies indexes 0 to hintLength and the amount follows it. For the 99
        // example the full text has length 6, so the prefix spans 0 to 3 and the amount 3 to 6,
        // ending exactly at the string's end as setSpan requires.
        String mfullPrice="热卖价"+mPrice;
        SpannableString priceString = new SpannableString(mfullPrice);
        // The prefix is drawn light grey and the amount red-orange.
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.parseColor("#D0D0D0"));
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#F24825"));
        priceString.setSpan(grayColorSpan, 0, hintLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceString.setSpan(redColorSpan, hintLength,hintLength+priceLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The prefix is shrunk to 90 percent of the view's text size, while the 1.0 span leaves
        // the amount at full size.
        RelativeSizeSpan hintSizeSpan = new RelativeSizeSpan(0.9f);
        RelativeSizeSpan priceSizeSpan = new RelativeSizeSpan(1.0f);
        priceString.setSpan(hintSizeSpan, 0, hintLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceString.setSpan(priceSizeSpan, hintLength,hintLength+priceLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.tv_item_homePrice.setText(priceString);
         //Glide 加载图片
        imageLoader.displayImage(context,photo,viewHolder.iv_item_homeGoods);

        return convertView;
    }

    class MallTypeViewHolder {
        RoundedImageView iv_item_homeGoods;
        TextView tv_item_homeGoods;
        TextView tv_item_homePrice;

    }
}
