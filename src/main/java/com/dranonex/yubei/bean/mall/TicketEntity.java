/*
 * Wraps a TicketBean with a row type so that a multi-type list adapter picks the row layout from
 * getItemType; empty is 1 and network is 2.
 */
package com.dranonex.yubei.bean.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TicketEntity implements MultiItemEntity {

    public static final int type_ticket = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;

    private TicketBean data;
    private int type;

    public TicketEntity(int type, TicketBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public TicketBean getData() {
        return data;
    }
}
