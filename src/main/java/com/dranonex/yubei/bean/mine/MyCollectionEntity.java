/*
 * Wraps a MyCollctionGoodsBean as a multi-type list row. getItemType returns the constructor's
 * type unchanged, so an unknown value reaches the adapter as it is.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyCollectionEntity implements MultiItemEntity {
    public static final int type_collection = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private MyCollctionGoodsBean data;

    public MyCollectionEntity(int type, MyCollctionGoodsBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public MyCollctionGoodsBean getData() {
        return data;
    }
}
