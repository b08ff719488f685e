/*
 * Wraps a ShopCarBean with a row type so that a multi-type list adapter picks the row layout from
 * getItemType; empty is 1 and network is 2.
 */
package com.dranonex.yubei.bean.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShopCarEntity implements MultiItemEntity {

    public static final int type_goods = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;

    private ShopCarBean data;
    private int type;

    public ShopCarEntity(int type, ShopCarBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ShopCarBean getData() {
        return data;
    }
}
