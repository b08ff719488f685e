/*
 * Fills a multi-type list of refund orders: type 0 rows show the order number, item count, amount
 * paid and the order's first product, while types 1 and 2 keep their layouts unbound. Product
 * photos go through one GlideImageLoader per adapter, with the Context given to the constructor.
 * Only the detail button raises a child click.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.RefundItemBean;
import com.dranonex.yubei.bean.mine.RefundItemEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;

public class RefundListAdapter extends BaseMultiItemQuickAdapter<RefundItemEntity, BaseViewHolder> {

    private Context context;
    /**
     * Created once in the constructor and reused for every row.
     */
    private GlideImageLoader imageLoader;

    public RefundListAdapter(List<RefundItemEntity> data, Context context) {
        super(data);
        imageLoader = new GlideImageLoader();
        this.context = context;
        addItemType(0, R.layout.item_refund);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                seItemData(helper, item);
                break;
        }
    }

    private void seItemData(BaseViewHolder helper, RefundItemEntity item) {
        RefundItemBean bean = item.getData();
        String order_no = bean.getOrder_no();
        // product_num is the order-wide count used in the summary line; number, read below, is the
        // first product's quantity.
        int product_num = bean.getProduct_num();
        String pay_money = bean.getPay_money();

        // Only the first product is shown; an empty product list makes get(0) throw when the row
        // binds.
        String product_title = bean.getOrder_product().get(0).getProduct_title();
        String product_photo = bean.getOrder_product().get(0).getProduct_photo();
        String attr_name = bean.getOrder_product().get(0).getAttr_name();
        int number = bean.getOrder_product().get(0).getNumber();
        String product_price = bean.getOrder_product().get(0).getProduct_price();

        RoundedImageView img_item_refund = helper.getView(R.id.img_item_refund);
        imageLoader.displayImage(context, product_photo, img_item_refund);

        // The "" + prefix makes a null field show as the text null rather than reaching setText as
        // null.
        helper.setText(R.id.tv_orderSn_item_refund, "" + order_no)
                .setText(R.id.tv_name_item_refund, "" + product_title)
                .setText(R.id.tv_option_item_refund, "" + attr_name)
                .setText(R.id.tv_price_item_refund, "¥" + product_price)
                .setText(R.id.tv_count_item_refund, "×" + number)
                .setText(R.id.tv_total_item_refund, "共" + product_num + "个商品 实付：")
                .setText(R.id.tv_money_item_refund, "¥" + pay_money);
        helper.addOnClickListener(R.id.tv_showDetail_item_refund);
    }
}
