/*
 * Binds selectable ticket rows. Type 0 shows amount, name, usage type, validity type and a check
 * mark that follows the bean's checked flag; types 1 and 2 are empty and network placeholders with
 * nothing to bind. It reuses the item_ticket layout but fills its four text views from different
 * bean fields than the shopping-ticket adapter does.
 */
package com.dranonex.yubei.adapter.mall;

import android.view.View;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mall.TicketBean;
import com.dranonex.yubei.bean.mall.TicketEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TicketAdapter extends BaseMultiItemQuickAdapter<TicketEntity, BaseViewHolder> {

    public TicketAdapter(List<TicketEntity> data) {
        super(data);
        addItemType(0, R.layout.item_ticket);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketEntity item) {
        switch (item.getItemType()) {
            case 0:
                setTicketData(helper, item);
                break;
        }
    }

    private void setTicketData(BaseViewHolder helper, TicketEntity item) {
        TicketBean ticketBean = item.getData();
        String money = ticketBean.getMoney();
        String name = ticketBean.getName();
        String use_type_name = ticketBean.getUse_type_name();
        String use_time_type_name = ticketBean.getUse_time_type_name();
        boolean isChecked = ticketBean.isChecked();

        ImageView img_ticket_checked = helper.getView(R.id.img_ticket_checked);
        // Visibility is set in both branches, so a recycled row reflects only this ticket's
        // selection.
        if (isChecked) {
            img_ticket_checked.setVisibility(View.VISIBLE);
        } else {
            img_ticket_checked.setVisibility(View.GONE);
        }

        // For example, money "10" shows as ￥10. name fills the amount-description slot,
        // use_type_name the description slot, and the validity text is prefixed with 有效期：.
        helper.setText(R.id.tv_ticket_money, "￥" + money)
                .setText(R.id.tv_ticket_money_desc, name)
                .setText(R.id.tv_ticket_desc, use_type_name)
                .setText(R.id.tv_ticket_time, "有效期：" + use_time_type_name);

        // The row is a child-click target, reported to the host by its view id.
        helper.addOnClickListener(R.id.item_ticket);

    }
}
