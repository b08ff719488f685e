/*
 * Builds the list for choosing a card or the balance. Type 0 rows show a bound card, type 3 shows
 * the balance option, and types 1 and 2 inflate the empty and network-error layouts unbound. The
 * type passed to the constructor applies to every card row at once and picks the label style. Taps
 * on each row's choose control reach the host through the child-click listener.
 */
package com.dranonex.yubei.adapter.mine;

import android.content.Context;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.WidthdrawActivity;
import com.dranonex.yubei.bean.mine.BankBean;
import com.dranonex.yubei.bean.mine.BankEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.List;

public class ChoiceBankAdapter extends BaseMultiItemQuickAdapter<BankEntity, BaseViewHolder> {

    private GlideImageLoader imageLoader = new GlideImageLoader();

    private Context context;

    /**
     * Fixed for the adapter's lifetime and not read from each card, so one list cannot mix the two
     * label styles.
     */
    private int type;

    public ChoiceBankAdapter(List<BankEntity> data, Context context, int type) {
        super(data);
        this.context = context;
        this.type = type;
        addItemType(0, R.layout.item_choice_bank);
        // Type 3 is the balance row; the library maps layouts by key, so the order of registration
        // does not matter.
        addItemType(3, R.layout.item_choice_yuer);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankEntity item) {
        switch (item.getItemType()) {
            case 0:
                setBankData(helper, item);
                break;
            case 3:
                setYueData(helper, item);
                break;
        }
    }

    private void setYueData(BaseViewHolder helper, BankEntity item) {
        // The balance row has no data to show, so only its choose control is wired.
        helper.addOnClickListener(R.id.tv_choice_choiceYue);
    }

    /**
     * This binder is protected, unlike the private binders in the other adapters, so a subclass
     * can override how card rows are bound.
     */
    protected void setBankData(BaseViewHolder helper, BankEntity item) {
        BankBean entity = item.getData();

        // Takes the name from bank_code_name, whereas the bank list adapter uses bank_name.
        String bankName = entity.getBank_code_name();
        String code = entity.getCode();
        int accountDay = entity.getBill_date();
        int repaymentDay = entity.getRepayment_date();
        String icon = entity.getBank_icon();

        CircularImageView img_bankIcon = helper.getView(R.id.icon_choiceBank);
        imageLoader.displayImage(context, icon, img_bankIcon);

        helper.setText(R.id.tv_bankName_choiceBank, bankName);
        // Debit cards (every type but 2) show the card's last four digits, as the withdraw screen
        // does, e.g. code 6222021234 gives "尾号1234储蓄卡"; credit cards (type 2) show the days,
        // e.g. bill day 5 and repayment day 20 give "账单日(5)还款日(20)".
        if (type != 2) {
            helper.setText(R.id.tv_bankCode_choiceBank, "尾号" + WidthdrawActivity.get4Afater(code) + "储蓄卡");
        } else {
            helper.setText(R.id.tv_bankCode_choiceBank, "账单日(" + accountDay + ")还款日(" + repaymentDay + ")");
        }
        // Only the choose control reports taps, so the host reads the position to know which card
        // was picked.
        helper.addOnClickListener(R.id.tv_choice_choiceBank);
    }


}
