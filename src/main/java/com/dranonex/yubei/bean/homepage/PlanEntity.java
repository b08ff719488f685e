package com.dranonex.yubei.bean.homepage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PlanEntity implements MultiItemEntity {

    /**
     * Row types returned by getItemType: a header carries a PlanHeaderBean, a body or footer a
     * PlanBodyBean.
     */
    public static final int type_header = 0;
    public static final int type_body = 1;
    public static final int type_footer = 2;
    public static final int type_empty = 3;
    public static final int type_network = 4;

    private Object data;
    private int type;

    public PlanEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
