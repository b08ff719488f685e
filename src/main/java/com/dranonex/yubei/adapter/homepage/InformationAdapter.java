/*
 * Binds the message list, where each entity's item type picks one of four layouts. Type 0 is a
 * message and type 1 a date heading. Types 2 and 3 get layouts but no binding in convert. The
 * getData payload is cast by type, so type 1 entities must carry a String and type 0 entities an
 * InformationBean.
 */
package com.dranonex.yubei.adapter.homepage;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.homepage.InformationBean;
import com.dranonex.yubei.bean.homepage.InformationEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InformationAdapter extends BaseMultiItemQuickAdapter<InformationEntity, BaseViewHolder> {


    public InformationAdapter(List<InformationEntity> data) {
        super(data);
        addItemType(1, R.layout.item_information_time);
        addItemType(0, R.layout.item_information_notice);
        addItemType(2, R.layout.item_empty);
        addItemType(3, R.layout.item_network);

    }

    @Override
    protected void convert(BaseViewHolder helper, InformationEntity item) {
        switch (item.getItemType()) {
            case 0:
                setInformationData(helper, item);
                break;
            case 1:
                setTimeData(helper, item);
                break;
        }
    }

    //消息日期
    private void setTimeData(BaseViewHolder helper, InformationEntity item) {
        // Throws ClassCastException if a type 1 entity carries anything other than a String.
        String time = (String) item.getData();
        helper.setText(R.id.tv_item_time, "" + time);
    }

    //消息内容
    private void setInformationData(BaseViewHolder helper, InformationEntity item) {
        InformationBean data = (InformationBean) item.getData();
        String typeName = data.getType_name();
        String content = data.getContent();
        helper.setText(R.id.tv_item_time, data.getCreated_at());
        helper.setText(R.id.tv_information_title, "" + typeName).setText(R.id.tv_information_content, "" + content);
        // Clicks on this child view are delivered to the adapter's child click listener rather
        // than its item click listener.
        helper.addOnClickListener(R.id.item_information);
    }


}
