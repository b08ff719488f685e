/*
 * Wraps a MyFooterGoodsBean for a multi-type list; the type passed in is stored without checks and
 * returned as the item type.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyFooterEntity implements MultiItemEntity {
    public static final int type_footer = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private MyFooterGoodsBean data;

    public MyFooterEntity(int type, MyFooterGoodsBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public MyFooterGoodsBean getData() {
        return data;
    }
}
