/*
 * Wraps a StepBean as a row of a multi-type list; getItemType returns the stored type, which is
 * fixed at construction.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StepEntity implements MultiItemEntity {
    public static final int type_logist = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private StepBean data;

    public StepEntity(int type, StepBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public StepBean getData() {
        return data;
    }

}
