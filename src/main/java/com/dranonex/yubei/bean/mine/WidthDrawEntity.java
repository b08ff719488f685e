package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps a WidthDrawBean as a list row. getItemType returns the constructor's type unchanged,
 * unchecked against these constants.
 */
public class WidthDrawEntity implements MultiItemEntity {
    public static final int type_widthdraw = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private WidthDrawBean data;

    public WidthDrawEntity(int type, WidthDrawBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public WidthDrawBean getData() {
        return data;
    }

}
