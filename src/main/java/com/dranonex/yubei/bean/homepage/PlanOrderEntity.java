/*
 * Wraps a PlanOrderBean with a row type so that a multi-type list adapter can choose the row
 * layout from getItemType. Empty and network rows use types 1 and 2, and the constructor accepts
 * any bean, including null.
 */
package com.dranonex.yubei.bean.homepage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PlanOrderEntity implements MultiItemEntity {

    public static final int type_item = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;

    private PlanOrderBean data;
    private int type;

    public PlanOrderEntity(int type, PlanOrderBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public PlanOrderBean getData() {
        return data;
    }
}
