/*
 * Binds plan order rows, with item types 1 and 2 mapped to empty and network layouts that convert
 * leaves unbound. For type 0, setItemData reads the PlanOrderBean and loads the bank icon into a
 * circular image view through the adapter's image loader. It then fills the text fields and
 * registers the row's click target.
 */
package com.dranonex.yubei.adapter.homepage;

import android.content.Context;
import android.widget.TextView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.PlanOrderBean;
import com.dranonex.yubei.bean.homepage.PlanOrderEntity;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.List;

public class PlanOrderAdapter extends BaseMultiItemQuickAdapter<PlanOrderEntity, BaseViewHolder> {
    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public PlanOrderAdapter(List<PlanOrderEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_plan_order);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);

    }

    @Override
    protected void convert(BaseViewHolder helper, PlanOrderEntity item) {
        switch (item.getItemType()) {
            case 0:
                setItemData(helper, item);
                break;

        }
    }


    private void setItemData(BaseViewHolder helper, PlanOrderEntity item) {
        PlanOrderBean data = item.getData();
        String icon = data.getBank_icon();
        String codeName = data.getBank_code_name();
        data.getStatus();
        String icon_name = data.getStatus_name();
        String accctMoney = data.getRepayment_money();
        // Prefixing with an empty string converts these values to String whatever their declared
        // type.
        String handMoney = "" + data.getService_charge();
        String planCycle = "" + data.getDay_count();
        String repayTimes = data.getSuccess_count();

        CircularImageView iv_item_planOrder = (CircularImageView) helper.getView(R.id.img_item_planOrder);

        imageLoader.displayImage(context, icon, iv_item_planOrder);//银行图标

        // The status text comes straight from getStatus_name. Nothing here maps a status code to a
        // label.
        TextView tv_status_item_planOrder = (TextView) helper.getView(R.id.tv_status_item_planOrder);
        tv_status_item_planOrder.setText("" + icon_name);//执行状态


        // The cycle gets a day suffix, so a day_count of 30 shows as 30天. The other fields are
        // shown as given.
        helper.setText(R.id.tv_bankNameCode_item_planOrder, "" + codeName)//银行名称
                .setText(R.id.tv_accountMoney_planOrder, "" + accctMoney)
                .setText(R.id.tv_handMoney_planOrder, "" + handMoney)
                .setText(R.id.tv_planCycle_planOrder, planCycle + "天")
                .setText(R.id.tv_repayTimes_planOrder, "" + repayTimes);
        // Registers item_planOrder so that its clicks are reported through the adapter's child
        // click listener.
        helper.addOnClickListener(R.id.item_planOrder);


    }


}
