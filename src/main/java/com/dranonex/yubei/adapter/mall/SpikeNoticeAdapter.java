/*
 * Binds upcoming flash-sale goods. Type 0 rows show a rounded image, activity title, sale price,
 * expected start time, product title and the original price struck through. Here the network
 * placeholder is type 1 and the empty placeholder type 2, the reverse of the ticket and cart
 * adapters; neither placeholder binds data.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.SpikeNoticeGoodsBean;
import com.dranonex.yubei.bean.mall.SpikeNoticeGoodsEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SpikeNoticeAdapter extends BaseMultiItemQuickAdapter<SpikeNoticeGoodsEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader;
    private Context context;

    public SpikeNoticeAdapter(List<SpikeNoticeGoodsEntity> data, Context context) {
        super(data);
        imageLoader = new GlideImageLoader();
        this.context = context;
        addItemType(0, R.layout.item_spike_notice_goods);
        addItemType(2, R.layout.item_empty);
        addItemType(1, R.layout.item_network);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SpikeNoticeGoodsEntity item) {
        switch (item.getItemType()){
            case 0:
                setGoodsData(helper, item);
                break;
        }
    }

    private void setGoodsData(BaseViewHolder helper, SpikeNoticeGoodsEntity item) {
        SpikeNoticeGoodsBean bean = item.getData();
        String title = bean.getTitle();
        String price = bean.getPrice();
        String startd_at = bean.getStartd_at(); //开始时间
        bean.getEnd_at();
        String longimg = bean.getLongimg();

        String product_price = bean.getProduct_price();
        String product_title = bean.getProduct_title();

        ImageView img = helper.getView(R.id.img_item_spike);
        // Loads the long image, passing 4 as the corner-rounding argument of
        // displayImage_roundConner.
        imageLoader.displayImage_roundConner(context, longimg,img,4);

        // For example, price "9.90" renders as 到手价￥9.90, and startd_at is shown verbatim after
        // 预计时间：.
        helper.setText(R.id.tv_item_spike_name, title)
                .setText(R.id.tv_item_spike_price, "到手价￥" + price)
                .setText(R.id.tv_item_spike_expectedTime, "预计时间：" + startd_at)
                .setText(R.id.tv_item_spiking_title, product_title);

        helper.setText(R.id.tv_item_cost_price_value, product_price);
        TextView tv_cost_price = helper.getView(R.id.tv_item_cost_price_value);
        // Paint.setFlags replaces the paint's flags with the strike-through flag alone, drawing
        // the original price crossed out. The paint belongs to this TextView, so the flag stays on
        // the recycled view.
        tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The whole row is a child-click target.
        helper.addOnClickListener(R.id.item_spike);
    }

}
