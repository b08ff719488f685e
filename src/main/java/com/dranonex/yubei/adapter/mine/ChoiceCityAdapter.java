/*
 * Single-layout list of proxy city choices. Each CityProxyBean row shows its name and reports taps
 * on its choose view to the host's child-click listener.
 */
package com.dranonex.yubei.adapter.mine;

import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.bean.mine.CityProxyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * -------------------------------------------------
 * <p>
 * Description：代理商城市选择
 * -------------------------------------------------
 */
public class ChoiceCityAdapter extends BaseQuickAdapter<CityProxyBean, BaseViewHolder> {


    public ChoiceCityAdapter(@Nullable List<CityProxyBean> data) {
        super(R.layout.item_choice_proxy_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityProxyBean item) {
        item.getId();
        // The bean's name fills the province label.
        String provinceName = item.getName();

        helper.setText(R.id.tv_province_choiceCity, provinceName);

        helper.addOnClickListener(R.id.tv_choice_choiceCity);
    }
}
