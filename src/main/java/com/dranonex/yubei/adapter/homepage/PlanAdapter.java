/*
 * Renders plan data as one flat list of typed rows. Header rows show a state label and time, body
 * rows show each planned step with an optional status badge, and footer rows show a shorter
 * summary. Types 3 and 4 map to layouts that convert leaves unbound. Header payloads are cast to
 * PlanHeaderBean, and body and footer payloads to PlanBodyBean. The adapter's own GlideImageLoader
 * draws the badges using the context passed in.
 */
package com.dranonex.yubei.adapter.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.PlanBodyBean;
import com.dranonex.yubei.bean.homepage.PlanEntity;
import com.dranonex.yubei.bean.homepage.PlanHeaderBean;
import com.dranonex.yubei.utils.GlideImageLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlanAdapter extends BaseMultiItemQuickAdapter<PlanEntity, BaseViewHolder> {
    private Context context;
    private GlideImageLoader imageLoader = new GlideImageLoader();

    public PlanAdapter(List<PlanEntity> data, Context context) {
        super(data);
        this.context = context;
        // These type numbers must match what each PlanEntity returns from getItemType, because the
        // switch in convert dispatches on the same numbers.
        addItemType(0, R.layout.item_plan_header);
        addItemType(1, R.layout.item_plan_body);
        addItemType(2, R.layout.item_plan_footer);
        addItemType(3, R.layout.item_empty);
        addItemType(4, R.layout.item_network);

    }



    @Override
    protected void convert(BaseViewHolder helper, PlanEntity item) {
        switch (item.getItemType()) {
            case 0:
                setHeaderData(helper, item);
                break;
            case 1:
                setBodyData(helper, item);
                break;
            case 2:
                setFooterData(helper, item);
                break;
        }
    }

    private void setHeaderData(BaseViewHolder helper, PlanEntity item) {
        PlanHeaderBean data = (PlanHeaderBean) item.getData();
        String time = data.getTime();
        int status = data.getStatus();
        // Only status 1 shows the first label. Every other value, including 0 or unexpected codes,
        // shows the second.
        if (status == 1) {
            helper.setText(R.id.tv_planHeader_status, "等待");
        } else {
            helper.setText(R.id.tv_planHeader_status, "已提交");
        }
        helper.setText(R.id.tv_planHeader_time, "" + time);
    }

    private void setBodyData(BaseViewHolder helper, PlanEntity item) {
        PlanBodyBean data = (PlanBodyBean) item.getData();
        String typeName = data.getType_name();
        String planTime = data.getExecution_time();
        String planMoney = data.getPay_money();
        String accountName = data.getPay_type_name();
        int status = data.getStatus();
        // Statuses 1 to 4 each pick their own badge drawable. Any other status hides the image
        // view.
        ImageView iv_planBody_status = helper.getView(R.id.img_planBody_status);
        // Visibility is set in every branch because recycled rows keep the last row's state.
        // Without the VISIBLE calls, a row bound after a hidden one would stay hidden.
        if (status == 1) {
            iv_planBody_status.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context, R.drawable.plan_1, iv_planBody_status);
        } else if (status == 2) {
            iv_planBody_status.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context, R.drawable.plan_2, iv_planBody_status);
        } else if (status == 3) {
            iv_planBody_status.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context, R.drawable.plan_3, iv_planBody_status);
        } else if (status == 4) {
            iv_planBody_status.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context, R.drawable.plan_4, iv_planBody_status);
        } else {
            iv_planBody_status.setVisibility(View.GONE);
        }
        // Amounts get the yuan suffix appended directly, so a pay_money of 200 shows as 200元 and a
        // null shows as null元.
        helper.setText(R.id.tv_planBody_typeName, "" + typeName).setText(R.id.tv_planBody_time, "" + planTime).setText(R.id.tv_planBody_money, planMoney + "元").setText(R.id.tv_planBody_useName, "" + accountName);
    }

    private void setFooterData(BaseViewHolder helper, PlanEntity item) {
        // Footer rows reuse PlanBodyBean but show only the type name, time and amount, with no
        // badge or account name.
        PlanBodyBean data = (PlanBodyBean) item.getData();
        String typeName = data.getType_name();
        String planTime = data.getExecution_time();
        String planMoney = data.getPay_money();
        helper.setText(R.id.tv_planFooter_name, "" + typeName).setText(R.id.tv_planFooter_time, "" + planTime).setText(R.id.tv_planFooter_money, planMoney + "元");
    }


}
