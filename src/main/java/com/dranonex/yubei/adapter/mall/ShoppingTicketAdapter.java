/*
 * Binds a list of the user's shopping tickets. Type 0 rows show amount, usage rule, name, validity
 * period and a checked marker; types 1 and 2 are empty and network placeholders left as inflated.
 * Taps on a ticket row reach the host as child clicks on the row view.
 */
package com.dranonex.yubei.adapter.mall;

import android.view.View;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.MyShoppingTicketBean;
import com.dranonex.yubei.bean.mine.MyShoppingTicketEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShoppingTicketAdapter extends BaseMultiItemQuickAdapter<MyShoppingTicketEntity, BaseViewHolder> {

    public ShoppingTicketAdapter(List<MyShoppingTicketEntity> data) {
        super(data);
        addItemType(0, R.layout.item_ticket);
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
        MyShoppingTicketBean ticketBean = item.getData();
        String money = ticketBean.getMoney();
        // Promotion id "4" selects the members-area-only text, and every other id shows the
        // no-minimum text. equals is called on the id, so the bean must supply a non-null
        // promotion id.
        String limit_money = ticketBean.getPromotion_id().equals("4") ? "限会员专区使用" : "无使用门槛";
        String name = ticketBean.getName();
        String use_time = ticketBean.getUse_time();
        boolean isChecked = ticketBean.isChecked();

        ImageView img_ticket_checked = helper.getView(R.id.img_ticket_checked);
        // The check mark is shown or hidden explicitly, so a recycled row never keeps another
        // ticket's selection.
        if (isChecked) {
            img_ticket_checked.setVisibility(View.VISIBLE);
        } else {
            img_ticket_checked.setVisibility(View.GONE);
        }


        helper.setText(R.id.tv_ticket_money, "￥" + money)
                .setText(R.id.tv_ticket_money_desc, limit_money)
                .setText(R.id.tv_ticket_desc, name)
                .setText(R.id.tv_ticket_time, "有效期：" + use_time);

        helper.addOnClickListener(R.id.item_ticket);

    }

}
