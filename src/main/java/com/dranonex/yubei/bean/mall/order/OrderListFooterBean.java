package com.dranonex.yubei.bean.mall.order;

/**
 * Footer row of one order in the list: goods count, amount paid and what the action buttons need.
 */
public class OrderListFooterBean {
    private int id;
    private int count;
    private String money;
    private int status;
    private String order_no;
    private int order_type;

    public OrderListFooterBean(int id, int count, String money, int status, String order_no, int order_type) {
        this.id = id;
        this.count = count;
        this.money = money;
        this.status = status;
        this.order_no = order_no;
        this.order_type = order_type;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getOrder_type() {
        return order_type;
    }
}
