/*
 * Lists the user's bound bank cards. Item type 0 maps to a card row, and types 1 and 2 map to
 * empty and network-error layouts that convert leaves as inflated. Each card row shows the bank
 * icon, name, card type and code, shows or hides the bill and repayment days by the card's type,
 * and reports taps on its unbind control to the host's child-click listener.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.List;

public class BankAdapter extends BaseMultiItemQuickAdapter<BankEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    public BankAdapter(List<BankEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_bank);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankEntity item) {
        // Only type 0 needs data; the layouts for types 1 and 2 show their static content.
        switch (item.getItemType()) {
            case 0:
                setBankData(helper, item);
                break;
        }
    }

    private void setBankData(BaseViewHolder helper, BankEntity item) {
        BankBean entity = item.getData();

        String bankName = entity.getBank_name();
        String type = entity.getType_name();
        String code = entity.getCode();
        int accountDay = entity.getBill_date();
        int repaymentDay = entity.getRepayment_date();
        String icon = entity.getBank_icon();
        int typeId = entity.getType();

        CircularImageView img_bankIcon = helper.getView(R.id.img_item_bank);
        imageLoader.displayImage(context, icon, img_bankIcon);

        // Type 1 cards hide both day labels. Rows are recycled, so the else branch must turn the
        // labels back on, or a row reused from a type 1 card would stay hidden.
        if (typeId == 1) {
            helper.setVisible(R.id.tv_repaymentDay, false)
                    .setVisible(R.id.tv_billDay, false);
        } else {
            helper.setVisible(R.id.tv_repaymentDay, true)
                    .setVisible(R.id.tv_billDay, true);
        }


        // The day labels are filled even when hidden, e.g. repayment day 15 becomes "还款日 15".
        helper.setText(R.id.tv_bankName, bankName)
                .setText(R.id.tv_bankType, type)
                .setText(R.id.tv_bankCode, code)
                .setText(R.id.tv_repaymentDay, "还款日 " + repaymentDay)
                .setText(R.id.tv_billDay, "账单日 " + accountDay);

        helper.addOnClickListener(R.id.tv_unBind);
    }
}
