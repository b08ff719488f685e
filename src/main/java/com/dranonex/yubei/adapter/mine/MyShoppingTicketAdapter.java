/*
 * Lists the user's coupons. Each type 0 row shows the amount, usage scope, source name and a time
 * line, and its look depends on status. Status 1 appears usable, while 2 and every other value
 * show a used or expired stamp with a grey amount. Taps on the whole row reach the host's
 * child-click listener.
 */
package com.dranonex.yubei.adapter.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyShoppingTicketAdapter extends BaseMultiItemQuickAdapter<MyShoppingTicketEntity, BaseViewHolder> {

    public MyShoppingTicketAdapter(List<MyShoppingTicketEntity> data) {
        super(data);
        addItemType(0, R.layout.item_my_ticket);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShoppingTicketEntity item) {
        switch (item.getItemType()) {
            case 0:
                setTicketData(helper, item);
                break;
        }
    }

    private void setTicketData(BaseViewHolder helper, MyShoppingTicketEntity item) {

        MyShoppingTicketBean entity = item.getData();

        String money = entity.getMoney();

        // Only promotion_id "4" gives the member-zone restriction text; every other id, e.g. "1",
        // gives the no-threshold text.
        String desc = entity.getPromotion_id().equals("4") ? "限会员专区使用" : "无使用门槛";

        String source = entity.getName();

        String time = entity.getUse_time();

        int status = entity.getStatus();

        ImageView ticketStatus = helper.getView(R.id.img_myTicket_status);
        TextView tvMoney = helper.getView(R.id.tv_myTicket_money);
        // Every branch sets visibility, and the stamped branches also set the image and colour, so
        // a recycled row never keeps a previous coupon's stamp.
        if (status == 1) {
            ticketStatus.setVisibility(View.GONE);
            tvMoney.setTextColor(Color.parseColor("#F62B19"));
        } else if (status == 2) {
            ticketStatus.setVisibility(View.VISIBLE);
            ticketStatus.setImageResource(R.drawable.used);
            tvMoney.setTextColor(Color.parseColor("#666666"));
        } else {
            ticketStatus.setVisibility(View.VISIBLE);
            ticketStatus.setImageResource(R.drawable.expired);
            tvMoney.setTextColor(Color.parseColor("#666666"));
        }

        // The amount uses a full-width yuan sign, unlike the "¥" in the goods lists. Status 1
        // labels the time as a validity period ("有效期："), and every other status labels it as a use
        // time ("使用时间：").
        helper.setText(R.id.tv_myTicket_money, "￥" + money)
                .setText(R.id.tv_myTicket_money_desc, desc)
                .setText(R.id.tv_myTicket_desc, source)
                .setText(R.id.tv_myTicket_time, status == 1 ? "有效期：" + time : "使用时间：" + time);
        helper.addOnClickListener(R.id.item_ticket);
    }


}
