/*
 * Wraps one AddressBean as a row of a multi-type list. getItemType hands the adapter the type
 * given at construction; the constants 0, 1 and 2 are named for address, empty and network rows.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AddressEntity implements MultiItemEntity {
    public static final int type_address = 0;
    public static final int type_empty = 1;
    public static final int type_network = 2;
    private int type;
    private AddressBean data;

    public AddressEntity(int type, AddressBean data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public AddressBean getData() {
        return data;
    }
}
