/*
 * Shows bargain goods in a RecyclerView, with each row's layout picked by its entity's item type.
 * Goods rows are filled from the wrapped BargainGoodsBean with an image, a title, a price and a
 * crossed-out cost price. Empty and network-error rows show their layouts as inflated. When the
 * adapter is attached to a grid, a span lookup sizes rows by the same item types.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.BargainGoodsBean;
import com.dranonex.yubei.bean.mall.BargainGoodsEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class BargainListAdapter extends BaseMultiItemQuickAdapter<BargainGoodsEntity,BaseViewHolder> {

    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public BargainListAdapter(List<BargainGoodsEntity> data,Context context) {
        super(data);
        this.context = context;
        // item types: 0 goods, 2 empty, 1 network error
        addItemType(0,R.layout.item_bargain_goods);
        addItemType(2,R.layout.item_empty);
        addItemType(1,R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, BargainGoodsEntity item) {
        // Only type 0 carries data to bind; rows of type 1 and 2 keep whatever their layouts show.
        switch (item.getItemType()){
            case 0:
                setGoodsData(helper,item);
                break;
        }
    }

    private void setGoodsData(BaseViewHolder helper, BargainGoodsEntity item) {
        BargainGoodsBean bean = item.getData();
        String title = bean.getProduct_title();
        String price = bean.getPrice();
        final String OldPrice=bean.getCost_price();
        String imgUrl = bean.getProduct_image();
        RoundedImageView imageView = helper.getView(R.id.img_item_bargainGoods);
        imageLoader.displayImage(context,imgUrl,imageView);
        TextView tvOldPrice=helper.getView(R.id.tv_item_bargainGoods_oldprice);
        // setFlags replaces the paint's flags with strike-through alone, so the cost price is
        // drawn crossed out.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        helper
            .setText(R.id.tv_item_bargainGoods_title, title)
            .setText(R.id.tv_item_bargainGoods_price, "￥" + price)
            .setText(R.id.tv_item_bargainGoods_oldprice,"￥" + OldPrice);
        // Registering the row id is what lets the adapter's child-click listener receive taps on
        // this row.
        helper.addOnClickListener(R.id.item_bargainGoods);
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, at attach time, so it must be set on the RecyclerView
        // before this adapter; a linear or missing manager gets no span lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // goods take one column, empty and error rows span the full width
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                        case 2:
                            return 2;
                    }
                    // Unknown item types also end here, so every type other than 0 takes two
                    // spans.
                    return 2;
                }
            });
        }

    }
}
