/*
 * Shows a list of goods. Each type 0 row has a photo, title, member price and a struck-through
 * list price, with types 1 and 2 as empty and network-error layouts. Only a tap on the whole row
 * is reported to the host, so rows offer no remove control.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.MyFooterEntity;
import com.dranonex.yubei.bean.mine.MyFooterGoodsBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class MyFooterAdapter extends BaseMultiItemQuickAdapter<MyFooterEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    public MyFooterAdapter(List<MyFooterEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_my_footer);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFooterEntity item) {
        switch (item.getItemType()) {
            case 0:
                setFooterData(helper, item);
                break;
        }
    }

    private void setFooterData(BaseViewHolder helper, MyFooterEntity item) {

        MyFooterGoodsBean entity = item.getData();

        String goodsName = entity.getTitle();

        // The member price is the headline price, e.g. "59" shows as "¥59", and the plain price
        // becomes the struck-through old price.
        String tvPrice = entity.getMember_price();

        String oldPrice = entity.getPrice();

        String goodsPic = entity.getPhoto();

        RoundedImageView img_icon = helper.getView(R.id.img_item_myFooter);

        imageLoader.displayImage(context, goodsPic, img_icon);

        helper.setText(R.id.tv_goodsName_item_myFooter, goodsName)
                .setText(R.id.tv_price_item_myFooter, "¥" + tvPrice)
                .setText(R.id.tv_oldprice_item_myFooter, "¥" + oldPrice);

        TextView tvOldPrice = helper.getView(R.id.tv_oldprice_item_myFooter);
        // setFlags overwrites every existing paint flag, leaving only strike-through set.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The whole row is the only tap target; the host opens the item from its position.
        helper.addOnClickListener(R.id.item_myFooter);
    }
}
