/*
 * Binds AreaGoodsItem entries into rows of a caller-chosen layout: the photo goes into a rounded
 * image, and the title and the "￥"-prefixed price go into text views. Taps are not handled here.
 * The row id is registered as a child click target, so BaseQuickAdapter reports row taps to its
 * child-click listener.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.AreaGoodsItem;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class AreaGoodsAdapter extends BaseQuickAdapter<AreaGoodsItem, BaseViewHolder> {
    private Context context;
    private GlideImageLoader imageLoader=new GlideImageLoader();
    public AreaGoodsAdapter(int layoutResId, @Nullable List<AreaGoodsItem> data,Context mcontext) {
        super(layoutResId, data);
        context=mcontext;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaGoodsItem item) {
        final String title = item.getTitle();
        final String price=item.getPrice();
        final String url=item.getPhoto();

        RoundedImageView imgv=helper.getView(R.id.img_item_area_goods);
        imageLoader.displayImage(context,url,imgv);

        helper.setText(R.id.tv_item_area_goods_title,title)
                .setText(R.id.tv_item_area_goods_price,"￥"+price);
        helper.addOnClickListener(R.id.item_area_goods);
    }
}
