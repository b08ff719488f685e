/*
 * Holds one refund row as plain fields. setOrder_product keeps the list reference it is given
 * rather than a copy, so later changes to that list show through getOrder_product.
 */
package com.dranonex.yubei.bean.mine;

import com.dranonex.yubei.bean.mall.order.OrderListGoodsBean;

import java.util.List;

/**
 * One refund of the refund list: the refund id, its order and the order's goods (the list shows the
 * first).
 */
public class RefundItemBean {
    private int id;
    private String order_no;
    /**
     * A count kept apart from the size of order_product; nothing here keeps the two in step.
     */
    private int product_num;
    /**
     * Amount paid, kept as text and never parsed here.
     */
    private String pay_money;
    private List<OrderListGoodsBean> order_product;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getProduct_num() {
        return product_num;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public List<OrderListGoodsBean> getOrder_product() {
        return order_product;
    }

    public void setOrder_product(List<OrderListGoodsBean> order_product) {
        this.order_product = order_product;
    }
}
