/*
 * Renders an order list from a flat sequence of rows of three kinds: header, goods and footer. Two
 * more kinds are placeholder rows for an empty list or a network problem. The library calls
 * convert for each bound row. convert dispatches on the entity's item type to one of three
 * binders, and each binder casts the entity's payload to the bean for that type. Header and footer
 * both read an order status from 0 to 6. In the header it picks the label; in the footer it picks
 * which action buttons show. Every clickable view is registered as a child-click target, so the
 * hosting screen handles the taps.
 */
package com.dranonex.yubei.adapter.mall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.order.OrderListEntity;
import com.dranonex.yubei.bean.mall.order.OrderListFooterBean;
import com.dranonex.yubei.bean.mall.order.OrderListGoodsBean;
import com.dranonex.yubei.bean.mall.order.OrderListHeaderBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseMultiItemQuickAdapter<OrderListEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader;
    private Context context;

    public OrderListAdapter(List<OrderListEntity> data, Context context) {
        super(data);
        imageLoader = new GlideImageLoader();
        this.context = context;

        // Item type codes map to layouts: 0 is the header, 1 goods, 2 footer, 4 the network
        // placeholder and 3 the empty placeholder. An entity reporting any other code has no
        // layout registered here.
        addItemType(0, R.layout.item_orderlist_header);
        addItemType(1, R.layout.item_orderlist_goods);
        addItemType(2, R.layout.item_orderlist_footer);
        addItemType(4, R.layout.item_network);
        addItemType(3, R.layout.item_empty);

    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListEntity item) {
        // Types 3 and 4 fall to default and bind nothing, so their layouts show exactly as
        // inflated.
        switch (item.getItemType()) {
            case 0:
                setHeaderData(helper, item);
                break;
            case 1:
                setGoodsData(helper, item);
                break;
            case 2:
                setFooterData(helper, item);
                break;
            default:
                break;
        }
    }

    private void setHeaderData(BaseViewHolder helper, OrderListEntity item) {
        // The cast assumes a type-0 entity carries an OrderListHeaderBean; any other payload
        // throws ClassCastException here.
        OrderListHeaderBean headerBean = (OrderListHeaderBean) item.getData();
        String orderSn = headerBean.getOrderSn();
        int status = headerBean.getStatus();
        TextView tv_payStatus = helper.getView(R.id.tv_payStatus_item_orderListHeader);

        // Maps status 0 to 6 onto fixed labels. For example, 1 shows the awaiting-payment text and
        // 4 the completed text. A value outside that range leaves whatever text the recycled view
        // already held.
        if (status == 0) {
            tv_payStatus.setText("已取消");
        } else if (status == 1) {
            tv_payStatus.setText("待支付");
        } else if (status == 2) {
            tv_payStatus.setText("待发货");
        } else if (status == 3) {
            tv_payStatus.setText("待收货");
        } else if (status == 4) {
            tv_payStatus.setText("已完成");
        } else if (status == 5) {
            tv_payStatus.setText("退款中");
        } else if (status == 6) {
            tv_payStatus.setText("已退款");
        }
        helper.setText(R.id.tv_orderSn_item_orderListHeader, "订单号：" + orderSn);

        // Registers the whole header as a child-click target, so taps reach the adapter's
        // item-child-click listener with this view id rather than the plain item-click listener.
        helper.addOnClickListener(R.id.item_orderListHeader);

    }

    private void setGoodsData(BaseViewHolder helper, OrderListEntity item) {
        OrderListGoodsBean goodsBean = (OrderListGoodsBean) item.getData();
        String product_title = goodsBean.getProduct_title();
        String attr_name = goodsBean.getAttr_name();
        String product_price = goodsBean.getProduct_price();
        int number = goodsBean.getNumber();
        String product_photo = goodsBean.getProduct_photo();

        ImageView img = helper.getView(R.id.img_item_orderListGoods);
        // The photo is loaded into the row's ImageView on every bind, so a reused row gets this
        // product's image.
        imageLoader.displayImage(context, product_photo, img);

        // Price gets a full-width yen prefix and count a multiplication sign, e.g. price "12.50"
        // and number 3 show as ￥12.50 and ×3.
        helper.setText(R.id.tv_name_item_orderListGoods, product_title)
                .setText(R.id.tv_option_item_orderListGoods, attr_name)
                .setText(R.id.tv_price_item_orderListGoods, "￥" + product_price)
                .setText(R.id.tv_count_item_orderListGoods, "×" + number);
        helper.addOnClickListener(R.id.item_orderListGoods);
    }

    private void setFooterData(BaseViewHolder helper, OrderListEntity item) {
        OrderListFooterBean footerBean = (OrderListFooterBean) item.getData();
        int count = footerBean.getCount();
        String money = footerBean.getMoney();
        int status = footerBean.getStatus();
        int order_type = footerBean.getOrder_type();

        // Summary line, e.g. count 3 and money "88.00" render as 共3个商品 实付： and ¥88.00. This uses
        // the half-width yen sign, unlike the goods rows.
        helper.setText(R.id.tv_count_item_orderListFooter, "共" + count + "个商品 实付：")
                .setText(R.id.tv_money_item_orderListFooter, "¥" + money);

        TextView tv_cancleOrder_list = helper.getView(R.id.tv_cancleOrder_list);
        TextView tv_payOrder_list = helper.getView(R.id.tv_payOrder_list);
        TextView tv_applyRefund_list = helper.getView(R.id.tv_applyRefund_list);
        TextView tv_Delete_list = helper.getView(R.id.tv_Delete_list);
        TextView tv_Logistics_list = helper.getView(R.id.tv_Logistics_list);
        TextView tv_confirmReceipt_list = helper.getView(R.id.tv_confirmReceipt_list);

        // Each status branch sets all six buttons explicitly because row views are recycled. Only
        // statuses 0 to 6 are handled, so any other value keeps the previous row's button
        // visibility. Status 0 shows only delete, status 1 shows cancel and pay, and status 2
        // shows refund.
        if (status == 0) {
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.VISIBLE);
            tv_Logistics_list.setVisibility(View.GONE);
            tv_confirmReceipt_list.setVisibility(View.GONE);
        } else if (status == 1) {
            tv_cancleOrder_list.setVisibility(View.VISIBLE);
            tv_payOrder_list.setVisibility(View.VISIBLE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.GONE);
            tv_Logistics_list.setVisibility(View.GONE);
            tv_confirmReceipt_list.setVisibility(View.GONE);
        } else if (status == 2) {
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.VISIBLE);
            tv_Delete_list.setVisibility(View.GONE);
            tv_Logistics_list.setVisibility(View.GONE);
            tv_confirmReceipt_list.setVisibility(View.GONE);
        } else if (status == 3) {
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.GONE);
            // For statuses 3 and 4, order_type 6 hides the logistics button and any other order
            // type shows it. Status 3 adds confirm-receipt; status 4 adds delete instead.
            if (order_type == 6) {
                tv_Logistics_list.setVisibility(View.GONE);
            } else {
                tv_Logistics_list.setVisibility(View.VISIBLE);
            }
            tv_confirmReceipt_list.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.VISIBLE);
            if (order_type == 6) {
                tv_Logistics_list.setVisibility(View.GONE);
            } else {
                tv_Logistics_list.setVisibility(View.VISIBLE);
            }
            tv_confirmReceipt_list.setVisibility(View.GONE);
        } else if (status == 5) {
            // Statuses 5 and 6 hide every action button.
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.GONE);
            tv_Logistics_list.setVisibility(View.GONE);
            tv_confirmReceipt_list.setVisibility(View.GONE);
        } else if (status == 6) {
            tv_cancleOrder_list.setVisibility(View.GONE);
            tv_payOrder_list.setVisibility(View.GONE);
            tv_applyRefund_list.setVisibility(View.GONE);
            tv_Delete_list.setVisibility(View.GONE);
            tv_Logistics_list.setVisibility(View.GONE);
            tv_confirmReceipt_list.setVisibility(View.GONE);
        }

        // All seven targets are registered whatever their visibility. The host's listener tells
        // them apart by view id, and buttons set to GONE receive no taps.
        helper.addOnClickListener(R.id.item_orderListFooter)      //订单条目
                .addOnClickListener(R.id.tv_cancleOrder_list)     //取消订单
                .addOnClickListener(R.id.tv_payOrder_list)        //支付订单
                .addOnClickListener(R.id.tv_applyRefund_list)     //申请退款
                .addOnClickListener(R.id.tv_Delete_list)          //删除订单
                .addOnClickListener(R.id.tv_Logistics_list)       //查看物流
                .addOnClickListener(R.id.tv_confirmReceipt_list); //确认收货

    }
}
