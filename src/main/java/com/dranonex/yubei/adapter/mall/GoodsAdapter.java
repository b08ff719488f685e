/*
 * Shows goods in a RecyclerView, with each row's layout picked by its entity's item type. Goods
 * rows take a photo, a title and a "￥"-prefixed price from the wrapped GoodsBean and register the
 * row for child clicks. Empty and network-error rows show their layouts unchanged. On attach to a
 * grid, goods rows get one span and every other row gets two.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.GoodsBean;
import com.dranonex.yubei.bean.mall.GoodsEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class GoodsAdapter extends BaseMultiItemQuickAdapter<GoodsEntity,BaseViewHolder> {

    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public GoodsAdapter(List<GoodsEntity> data,Context context) {
        super(data);
        this.context = context;
        // item types: 0 goods, 2 empty, 1 network error
        addItemType(0,R.layout.item_goods);
        addItemType(2,R.layout.item_empty);
        addItemType(1,R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        // Only type 0 is bound; empty and error rows need no data.
        switch (item.getItemType()){
            case 0:
                setGoodsData(helper,item);
                break;
        }
    }

    private void setGoodsData(BaseViewHolder helper, GoodsEntity item) {
        GoodsBean bean = item.getData();
        String title = bean.getTitle();
        String price = bean.getPrice();
        String url=bean.getPhoto();
        RoundedImageView imageView = helper.getView(R.id.img_item_goods);
        imageLoader.displayImage(context,url,imageView);
        helper
            .setText(R.id.tv_item_goods_title, ""+title)
            .setText(R.id.tv_item_goods_price, "￥" + price);
        // Row taps reach the adapter's child-click listener only because this id is registered.
        helper.addOnClickListener(R.id.item_goods);
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The manager is read once at attach time, so the RecyclerView needs its GridLayoutManager
        // before the adapter is set; otherwise no span lookup is installed.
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
                    // Unknown types also fall through to two spans.
                    return 2;
                }
            });
        }

    }
}
