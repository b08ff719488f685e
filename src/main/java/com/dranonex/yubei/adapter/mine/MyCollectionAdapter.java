/*
 * Lists favourited goods. Each type 0 row loads the product photo and shows the member price
 * beside the list price struck through. It reports taps on the row and on its cancel control to
 * the host. Types 1 and 2 only inflate the empty and network-error layouts.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.MyCollctionGoodsBean;
import com.dranonex.yubei.bean.mine.MyCollectionEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class MyCollectionAdapter extends BaseMultiItemQuickAdapter<MyCollectionEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    public MyCollectionAdapter(List<MyCollectionEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_my_collection);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectionEntity item) {
        switch (item.getItemType()) {
            case 0:
                setCollectionData(helper, item);
                break;
        }
    }

    private void setCollectionData(BaseViewHolder helper, MyCollectionEntity item) {

        MyCollctionGoodsBean entity = item.getData();

        String goodsName = entity.getTitle();

        // The member price is the headline price and the plain price is shown as the old one, so
        // "99" and "129" appear as "¥99" and a struck "¥129".
        String tvPrice = entity.getMember_price();

        String oldPrice = entity.getPrice();

        String goodsPic = entity.getPhoto();

        RoundedImageView img_icon = helper.getView(R.id.img_item_myCollection);

        imageLoader.displayImage(context, goodsPic, img_icon);

        helper.setText(R.id.tv_goodsName_item_myCollection, goodsName)
                .setText(R.id.tv_price_item_myCollection, "¥" + tvPrice)
                .setText(R.id.tv_oldprice_item_myCollection, "¥" + oldPrice);

        TextView tvOldPrice = helper.getView(R.id.tv_oldprice_item_myCollection);
        // setFlags replaces the paint's whole flag set, leaving strike-through as its only flag.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The host tells a row tap from a cancel tap by view id.
        helper.addOnClickListener(R.id.item_myCollection)
                .addOnClickListener(R.id.tv_cancleCollection);
    }

}
