/*
 * Fills in the three hooks of Fg_SpikeTab for spike goods that are running now. The base class
 * loads and parses the list, then calls entity for each row, newAdapter for the view and detail
 * when a row is tapped.
 */
package com.dranonex.yubei.fragment.mall;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.adapter.mall.SpikingAdapter;
import com.dranonex.yubei.bean.mall.SpikingGoodsBean;
import com.dranonex.yubei.bean.mall.SpikingGoodsEntity;

import java.util.List;

/**
 * "秒杀中" Tab of SpikeListActivity: the spike goods running now, with their countdown.
 */
public class Fg_Spiking extends Fg_SpikeTab<SpikingGoodsBean, SpikingGoodsEntity> {

    public Fg_Spiking() {
        // Type 1 is sent to the server and added to the detail intent. Taps count only on views
        // with id item_spiking.
        super(1, R.id.item_spiking, SpikingGoodsBean.class);
    }

    @Override
    protected BaseQuickAdapter newAdapter(List<SpikingGoodsEntity> list) {
        return new SpikingAdapter(list, context);
    }

    @Override
    protected SpikingGoodsEntity entity(int type, SpikingGoodsBean bean) {
        return new SpikingGoodsEntity(type, bean);
    }

    @Override
    protected Intent detail(SpikingGoodsEntity entity) {
        // The base class adds "type" before starting the activity.
        return new Intent(context, SpikeGoodsDetailActivity.class)
                .putExtra("id", entity.getData().getId())
                .putExtra("product_id", entity.getData().getProduct_id());
    }
}
