/*
 * Lists account money records, one row per type 0 item, with empty and network-error layouts for
 * types 1 and 2. The sign put before each amount comes from the adapter-wide type and channel
 * given to the constructor, not from the record.
 */
package com.dranonex.yubei.adapter.mine;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.IncomeBean;
import com.dranonex.yubei.bean.mine.IncomeEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IncomeAdapter extends BaseMultiItemQuickAdapter<IncomeEntity, BaseViewHolder> {

    /**
     * The constructor always replaces the default of 1. Type 1 marks outgoing records, shown with
     * a leading "-".
     */
    private int type = 1;
    private int channel;

    public IncomeAdapter(List<IncomeEntity> data, int type, int channel) {
        super(data);
        this.type = type;
        this.channel = channel;
        addItemType(0, R.layout.item_income);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeEntity item) {
        switch (item.getItemType()) {
            case 0:
                setIncomeData(helper, item);
                break;
        }
    }

    private void setIncomeData(BaseViewHolder helper, IncomeEntity item) {

        IncomeBean entity = item.getData();

        String incomeName = entity.getDesc();

        String date = entity.getCreated_at();

        String money = entity.getMoney();


        // Description and creation time are shown as received, with no formatting.
        helper.setText(R.id.tv_name_income, incomeName)
                .setText(R.id.tv_time_income, date);

        // channel 10 shows incoming amounts without a "+" sign
        if (channel == 10) {
            if (type == 1) {
                helper.setText(R.id.tv_money_income, "-" + money);
            } else {
                helper.setText(R.id.tv_money_income, money);
            }
        } else {
            // With type 1 and money "12.50" the label shows "-12.50"; any other type shows
            // "+12.50". Under channel 10, type 1 still gives "-12.50".
            if (type == 1) {
                helper.setText(R.id.tv_money_income, "-" + money);
            } else {
                helper.setText(R.id.tv_money_income, "+" + money);
            }
        }


    }


}
