/*
 * Pairs a checked flag with the ShopCarBean it refers to; both are set once in the constructor and
 * read back through isChecked and getBean.
 */
package com.dranonex.yubei.event;

import com.dranonex.yubei.bean.mall.ShopCarBean;

/**
 * 购物车内购物发生改变
 */

public class ShopcarCountChangedEvent {

    private boolean isChecked = false;

    private ShopCarBean bean;

    public ShopcarCountChangedEvent(boolean isChecked, ShopCarBean bean) {
        this.isChecked = isChecked;
        this.bean = bean;
    }

    public ShopCarBean getBean() {
        return this.bean;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

}
