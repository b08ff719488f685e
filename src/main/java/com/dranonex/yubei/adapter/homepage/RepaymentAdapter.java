/*
 * Binds repayment card rows, with item types 1 and 2 mapped to empty and network layouts that
 * convert leaves unbound. For type 0, a String status code picks the status label, button text,
 * button background, countdown wording and how the amounts appear. After that, the RunProgress bar
 * and the bank, bill-day and repayment-day texts are updated for every row.
 */
package com.dranonex.yubei.adapter.homepage;

import android.content.Context;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.RepaymentBean;
import com.dranonex.yubei.bean.homepage.RepaymentEntity;
import com.dranonex.yubei.custom.RunProgress;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RepaymentAdapter extends BaseMultiItemQuickAdapter<RepaymentEntity, BaseViewHolder> {
    private Context context;

    public RepaymentAdapter(List<RepaymentEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_repayment_);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);

    }

    @Override
    protected void convert(BaseViewHolder helper, RepaymentEntity item) {
        switch (item.getItemType()) {
            case 0:
                setItemData(helper, item);
                break;
        }
    }

    private void setItemData(BaseViewHolder helper, RepaymentEntity item) {
        RepaymentBean data = item.getData();
        String bankName = data.getBankName();
        String status = data.getStatus();
        String billDay = data.getBillDay();
        String repaymentDay = data.getRepaymentDay();
        String countdown = data.getCountdown();
        double percent = data.getPercent();
        String billCount = data.getBillCount();
        String payCount = data.getPayCount();
        String noPayCount = data.getNoPayCount();


        TextView tv_status_repayment = (TextView) helper.getView(R.id.tv_status_repayment);
        TextView tv_detail_repayment = (TextView) helper.getView(R.id.tv_detail_repayment);

        // Statuses 1 and 3 show dashes for all three amounts and differ only in label, countdown
        // wording and button background. Status 2 alone shows the amounts, with a ¥ prefix. Any
        // other status sets none of these views, so a recycled row keeps the text and background
        // it last displayed.
        if (status.equals("1")) {
            tv_status_repayment.setText("未获取账单");
            tv_detail_repayment.setText("还款");
            tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_gray);

            helper.setText(R.id.tv_countdown_repayment, "距离账单日" + countdown + "天")
                    .setText(R.id.tv_billMoney_repayment, "-")
                    .setText(R.id.tv_payBillMoney_repayment, "-")
                    .setText(R.id.tv_nopayBillMoney_repayment, "-");

        } else if (status.equals("3")) {
            tv_status_repayment.setText("未执行计划");
            tv_detail_repayment.setText("还款");
            tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_blue);
            helper.setText(R.id.tv_countdown_repayment, "距离还款日" + countdown + "天")
                    .setText(R.id.tv_billMoney_repayment, "-")
                    .setText(R.id.tv_payBillMoney_repayment, "-")
                    .setText(R.id.tv_nopayBillMoney_repayment, "-");
        } else if (status.equals("2")) {
            tv_status_repayment.setText("智能还款中");
            tv_detail_repayment.setText("详情");
            tv_detail_repayment.setBackgroundResource(R.drawable.bg_repayment_btn_blue);
            // The countdown value sits between a fixed prefix and a day suffix, so a countdown of
            // 5 reads 还款倒计时5天.
            helper.setText(R.id.tv_countdown_repayment, "还款倒计时" + countdown + "天")
                    .setText(R.id.tv_billMoney_repayment, "¥ " + billCount)
                    .setText(R.id.tv_payBillMoney_repayment, "¥ " + payCount)
                    .setText(R.id.tv_nopayBillMoney_repayment, "¥ " + noPayCount);
        }

        // Progress is set for every status, including codes the branches above skip. Percent is
        // passed on as a double with no range check here.
        RunProgress runProgress = (RunProgress) helper.getView(R.id.runProgress);
        runProgress.setProgress(percent);


        // Bill and repayment days are shown as day numbers with a 号 suffix, so a billDay of 8
        // reads 账单日8号.
        helper.setText(R.id.tv_bank_repayment, bankName)
                .setText(R.id.tv_billDay_repayment, "账单日" + billDay + "号")
                .setText(R.id.tv_repaymentDay_repayment, "还款日" + repaymentDay + "号");

    }


}
