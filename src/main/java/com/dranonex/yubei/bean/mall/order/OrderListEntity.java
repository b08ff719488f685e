package com.dranonex.yubei.bean.mall.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the order list: 0 header (OrderListHeaderBean), 1 goods (OrderListGoodsBean), 2 footer
 * (OrderListFooterBean), 3 empty placeholder, 4 load-failure placeholder. The placeholders carry
 * null.
 */
public class OrderListEntity implements MultiItemEntity {
    private int type;
    private Object data;

    public OrderListEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
