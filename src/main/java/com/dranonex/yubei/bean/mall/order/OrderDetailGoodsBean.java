/*
 * Holds one item of an order detail: its sub-order number, paid amount, product title, spec name,
 * unit price, count, photo, refund id and status. Each field has a plain getter and setter and
 * nothing is derived. status and refund_id are stored as given, and this class does not check
 * whether an item can be refunded.
 */
package com.dranonex.yubei.bean.mall.order;

/**
 * One item (sub-order) of an order detail, from "order_son". status is the item's own status
 * (2, 3, 4 refundable, 5 refunding, 6 refunded); refund_id names its refund while one runs.
 */
public class OrderDetailGoodsBean {
    private String order_son_no;
    /**
     * pay_money and product_price are text and are kept apart from number; the bean does not
     * derive any one of them from the others.
     */
    private String pay_money;
    private String product_title;
    private String attr_name;
    private String product_price;
    private int number;
    private String product_photo;
    /**
     * refund_id reads 0 when the data omits it, so a stored 0 cannot be told apart from a missing
     * refund.
     */
    private int refund_id;
    private int status;

    public String getOrder_son_no() {
        return order_son_no;
    }

    public void setOrder_son_no(String order_son_no) {
        this.order_son_no = order_son_no;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public void setProduct_photo(String product_photo) {
        this.product_photo = product_photo;
    }

    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
