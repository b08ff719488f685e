/*
 * Binds coupon entries to a multi-type list: each entry's item type picks one of three layouts
 * registered in the constructor, and only type 0 rows are filled from the bean the entry wraps.
 * Types 1 and 2 show their layouts with no binding, so empty and network rows need no data. A tap
 * on a coupon row is reported as a child click on its container.
 */
package com.dranonex.yubei.adapter.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.MyTicketBean;
import com.dranonex.yubei.bean.mine.MyTicketEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyTicketAdapter extends BaseMultiItemQuickAdapter<MyTicketEntity, BaseViewHolder> {

    /**
     * The type numbers here must match what each entity returns from getItemType.
     */
    public MyTicketAdapter(List<MyTicketEntity> data) {
        super(data);
        addItemType(0, R.layout.item_my_ticket);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTicketEntity item) {
        switch (item.getItemType()) {
            case 0:
                setTicketData(helper, item);
                break;
        }
    }

    private void setTicketData(BaseViewHolder helper, MyTicketEntity item) {
        MyTicketBean myTicketBean = item.getData();
        String money = myTicketBean.getMoney();
        String use_type_name = myTicketBean.getUse_type_name();
        String start_time = myTicketBean.getStart_time();
        String end_time = myTicketBean.getEnd_time();
        //status 1未使用 2已使用 其他已过期
        int status = myTicketBean.getStatus();
        //优惠卷类型(1=>满减优惠卷)
        int use_type = myTicketBean.getUse_type();
        String man_money = myTicketBean.getMan_money();
        // use_type 1 shows its threshold, e.g. man_money "100" gives 满100可用; any other value shows
        // 无使用门槛.
        String money_desc = use_type == 1 ? "满" + man_money + "可用" : "无使用门槛";
        ImageView img_status = helper.getView(R.id.img_myTicket_status);
        TextView tv_money = helper.getView(R.id.tv_myTicket_money);
        // Any status other than 1 or 2 falls to the expired stamp. Visibility is set in every
        // branch because recycled holders keep the last row's state.
        if (status == 1) {
            img_status.setVisibility(View.GONE);
            tv_money.setTextColor(Color.parseColor("#F62B19"));
        } else if (status == 2) {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.used);
            tv_money.setTextColor(Color.parseColor("#666666"));
        } else {
            img_status.setVisibility(View.VISIBLE);
            img_status.setImageResource(R.drawable.expired);
            tv_money.setTextColor(Color.parseColor("#666666"));
        }

        helper.setText(R.id.tv_myTicket_money, "￥" + money)
                .setText(R.id.tv_myTicket_money_desc, money_desc)
                .setText(R.id.tv_myTicket_desc, use_type_name)
                .setText(R.id.tv_myTicket_time, "有效期：" + start_time + "-" + end_time);
        helper.addOnClickListener(R.id.item_ticket);
    }
}
