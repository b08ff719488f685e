/*
 * Wraps a BankBean as a multi-type list row and returns the constructor's type as the item type.
 * It has a fourth constant, type_yuer, beyond the usual three.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BankEntity implements MultiItemEntity {
    public static final int type_bank = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    public static final int type_yuer = 3;
    private int type;
    private BankBean data;

    public BankEntity(int type, BankBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public BankBean getData() {
        return data;
    }
}
