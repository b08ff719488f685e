/*
 * Shows group goods in a RecyclerView, with each row's layout picked by its entity's item type.
 * Goods rows are filled from the wrapped GroupGoodsBean with an image, a title, a price and a cost
 * price drawn with strike-through. Empty and network-error rows show their layouts as inflated.
 * When the adapter is attached to a grid, a span lookup sizes rows by item type.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.GroupGoodsBean;
import com.dranonex.yubei.bean.mall.GroupGoodsEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class GroupListAdapter extends BaseMultiItemQuickAdapter<GroupGoodsEntity,BaseViewHolder> {

    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public GroupListAdapter(List<GroupGoodsEntity> data, Context context) {
        super(data);
        this.context = context;
        // item types: 0 goods, 2 empty, 1 network error
        addItemType(0,R.layout.item_group_goods);
        addItemType(2,R.layout.item_empty);
        addItemType(1,R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupGoodsEntity item) {
        // Only type 0 has data to bind; types 1 and 2 keep their layouts' content.
        switch (item.getItemType()){
            case 0:
                setGoodsData(helper,item);
                break;
        }
    }

    private void setGoodsData(BaseViewHolder helper, GroupGoodsEntity item) {
        GroupGoodsBean bean = item.getData();
        String title = bean.getProduct_title();
        String price = bean.getPrice();
        final String OldPrice=bean.getCost_price();
        String imgUrl = bean.getProduct_image();
        RoundedImageView imageView = helper.getView(R.id.img_item_groupGoods);
        imageLoader.displayImage(context,imgUrl,imageView);
        TextView tvOldPrice=helper.getView(R.id.tv_item_groupGoods_oldprice);
        // ORs strike-through into the flags already on the paint, so those stay set while the cost
        // price is drawn crossed out.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper
            .setText(R.id.tv_item_groupGoods_title, title)
            .setText(R.id.tv_item_groupGoods_price, "￥" + price)
            .setText(R.id.tv_item_groupGoods_oldprice,"￥" + OldPrice);
        // Registering the row id is what lets the adapter's child-click listener receive taps on
        // this row.
        helper.addOnClickListener(R.id.item_groupGoods);
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, at attach time, so it must be set on the RecyclerView
        // before this adapter; with a linear or missing manager no span lookup is installed.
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
