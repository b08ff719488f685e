/*
 * Wraps a RefundItemBean as a multi-type list row; getItemType returns the type given at
 * construction, unchecked against the three constants.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RefundItemEntity implements MultiItemEntity {
    public static final int type_item = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private RefundItemBean data;

    public RefundItemEntity(int type, RefundItemBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public RefundItemBean getData() {
        return data;
    }
}
