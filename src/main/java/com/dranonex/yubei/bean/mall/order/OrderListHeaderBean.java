package com.dranonex.yubei.bean.mall.order;

/**
 * Header row of one order in the list: the order id, its number and its status.
 */
public class OrderListHeaderBean {
    private int id;
    private String orderSn;
    private int status;

    public OrderListHeaderBean(int id, String orderSn, int status) {
        this.id = id;
        this.orderSn = orderSn;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getStatus() {
        return status;
    }
}
