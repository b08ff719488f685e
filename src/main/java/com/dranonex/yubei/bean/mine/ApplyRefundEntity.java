/*
 * Wraps one cell of a refund picture list for a multi-type adapter; getItemType returns the type
 * given to the constructor.
 */
package com.dranonex.yubei.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ApplyRefundEntity implements MultiItemEntity {
    public static final int Pic_TypePic = 0;
    public static final int Pic_TypeAdd = 1;
    public static final int Pic_TypeUrl = 2;
    /**
     * Untyped, so callers must cast it according to getItemType.
     */
    private Object data;
    private int type;

    public ApplyRefundEntity(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /**
     * Only the payload can be replaced; the item type is fixed at construction.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
