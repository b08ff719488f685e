/*
 * Wraps a GoodsBean with a row type so that a multi-type list adapter can choose the row layout
 * from getItemType; network is 1 and empty is 2.
 */
package com.dranonex.yubei.bean.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsEntity implements MultiItemEntity {

    public static final int type_goods = 0;
    public static final int type_network = 1;
    public static final int type_empty = 2;

    private GoodsBean data;
    private int type;

    public GoodsEntity(int type, GoodsBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public GoodsBean getData() {
        return data;
    }
}
