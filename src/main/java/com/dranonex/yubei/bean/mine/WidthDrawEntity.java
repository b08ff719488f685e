/*
 * Wraps an IncomeBean as a multi-type list row under its own three type constants; the
 * constructor's type is returned unchanged as the item type.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WidthDrawEntity implements MultiItemEntity {
    public static final int type_widthdraw = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private IncomeBean data;

    public WidthDrawEntity(int type, IncomeBean data) {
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
