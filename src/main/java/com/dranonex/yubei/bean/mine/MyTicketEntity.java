/*
 * Pairs a MyTicketBean with a row type for a multi-type list; neither can be changed after
 * construction, and the type is not validated.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyTicketEntity implements MultiItemEntity {
    public static final int type_ticket = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private MyTicketBean data;

    public MyTicketEntity(int type, MyTicketBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public MyTicketBean getData() {
        return data;
    }

}
