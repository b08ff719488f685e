package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps an IncomeBean as a list row. The type passed in is returned unchanged and is not
 * checked against these constants.
 */
public class MyWalletWidthDrawEntity implements MultiItemEntity {
    public static final int type_widthdraw = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private IncomeBean data;

    public MyWalletWidthDrawEntity(int type, IncomeBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public IncomeBean getData() {
        return data;
    }
}
