/*
 * Wraps a MyShoppingTicketBean as a row of a multi-type list. It reports the constructor's type as
 * its item type, which by convention is one of three constants.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyShoppingTicketEntity implements MultiItemEntity {
    public static final int type_ticket = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private MyShoppingTicketBean data;

    public MyShoppingTicketEntity(int type, MyShoppingTicketBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public MyShoppingTicketBean getData() {
        return data;
    }
}
