package com.dranonex.yubei.bean.homepage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InformationEntity implements MultiItemEntity {

    /**
     * Row types returned by getItemType: a notice carries an InformationBean, a time row a String.
     */
    public static final int type_notice = 0;
    public static final int type_time = 1;
    public static final int type_empty = 2;
    public static final int type_network = 3;

    private Object data;
    private int type;

    public InformationEntity(int type, Object data) {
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
