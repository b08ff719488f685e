/*
 * Fills in the three hooks of Fg_SpikeTab for upcoming spike goods. The base class loads and
 * parses the list, then calls entity for each row, newAdapter for the view and detail when a row
 * is tapped.
 */
package com.dranonex.yubei.fragment.mall;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.adapter.mall.SpikeNoticeAdapter;
import com.dranonex.yubei.bean.mall.SpikeNoticeGoodsBean;
import com.dranonex.yubei.bean.mall.SpikeNoticeGoodsEntity;

import java.util.List;

/**
 * "秒杀预告" Tab of SpikeListActivity: the spike goods not started yet, with their start time.
 */
public class Fg_SpikeNotice extends Fg_SpikeTab<SpikeNoticeGoodsBean, SpikeNoticeGoodsEntity> {

    public Fg_SpikeNotice() {
        // Type 2 is sent to the server and added to the detail intent. Taps count only on views
        // with id item_spike.
        super(2, R.id.item_spike, SpikeNoticeGoodsBean.class);
    }

    @Override
    protected BaseQuickAdapter newAdapter(List<SpikeNoticeGoodsEntity> list) {
        return new SpikeNoticeAdapter(list, context);
    }

    @Override
    protected SpikeNoticeGoodsEntity entity(int type, SpikeNoticeGoodsBean bean) {
        return new SpikeNoticeGoodsEntity(type, bean);
    }

    @Override
    protected Intent detail(SpikeNoticeGoodsEntity entity) {
        // The base class adds "type" to this intent before starting it.
        return new Intent(context, SpikeGoodsDetailActivity.class)
                .putExtra("id", entity.getData().getId())
                .putExtra("product_id", entity.getData().getProduct_id());
    }
}
