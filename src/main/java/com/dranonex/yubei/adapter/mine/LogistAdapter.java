/*
 * Shows a shipment's tracking steps. There is one type 0 row per step with its time and message,
 * plus empty and network-error layouts for types 1 and 2. Rows register no clicks, so the list is
 * display-only.
 */
package com.dranonex.yubei.adapter.mine;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.StepBean;
import com.dranonex.yubei.bean.mine.StepEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * -------------------------------------------------
 * Description：查看物流
 * -------------------------------------------------
 */
public class LogistAdapter extends BaseMultiItemQuickAdapter<StepEntity, BaseViewHolder> {

    public LogistAdapter(List<StepEntity> data) {
        super(data);
        addItemType(0, R.layout.item_logist);
        addItemType(1, R.layout.item_empty);
        addItemType(2, R.layout.item_network);
    }

    @Override
    protected void convert(BaseViewHolder helper, StepEntity item) {
        switch (item.getItemType()) {
            case 0:
                setLogistData(helper, item);
                break;
        }
    }

    private void setLogistData(BaseViewHolder helper, StepEntity item) {

        StepBean entity = item.getData();

        String timestamp = entity.getTime();

        String content = entity.getContext();

        // Time and message are shown as received, and steps appear in the order of the data list.
        helper.setText(R.id.tv_item_Logist_time, timestamp)
                .setText(R.id.tv_item_Logist_msg, content);
    }
}
