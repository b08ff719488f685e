/*
 * Holds one goods line of an order list: the sub-order it belongs to (id, number, status, amount
 * paid), the product (id, title, photo, chosen attribute name, unit price) and the quantity
 * bought. Every field has a plain getter and setter. The paid amount and price are kept as
 * strings, so any arithmetic on them has to parse them first.
 */
package com.dranonex.yubei.bean.mall.order;

public class OrderListGoodsBean {
    /**
     * The field constructor does not set this, so it stays 0 unless setId is called.
     */
    private int id;
    private int order_son_id;
    private String order_son_no;
    private String order_son_pay_money;
    /**
     * A bare int; this class defines no meanings for its values.
     */
    private int order_son_status;
    private int product_id;
    private String product_title;
    private String product_photo;
    private String attr_name;
    /**
     * Quantity bought; nothing here checks that it is positive.
     */
    private int number;
    /**
     * Unit price as text; nothing here ties it to order_son_pay_money or to number.
     */
    private String product_price;

    public OrderListGoodsBean() {
    }

    /**
     * Fills every field except id; string arguments are stored as given, so a null title or price
     * stays null.
     */
    public OrderListGoodsBean(int order_son_id, String order_son_no, String order_son_pay_money, int order_son_status, int product_id, String product_title, String product_photo, String attr_name, int number, String product_price) {
        this.order_son_id = order_son_id;
        this.order_son_no = order_son_no;
        this.order_son_pay_money = order_son_pay_money;
        this.order_son_status = order_son_status;
        this.product_id = product_id;
        this.product_title = product_title;
        this.product_photo = product_photo;
        this.attr_name = attr_name;
        this.number = number;
        this.product_price = product_price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder_son_id() {
        return order_son_id;
    }

    public void setOrder_son_id(int order_son_id) {
        this.order_son_id = order_son_id;
    }

    public String getOrder_son_no() {
        return order_son_no;
    }

    public void setOrder_son_no(String order_son_no) {
        this.order_son_no = order_son_no;
    }

    public String getOrder_son_pay_money() {
        return order_son_pay_money;
    }

    public void setOrder_son_pay_money(String order_son_pay_money) {
        this.order_son_pay_money = order_son_pay_money;
    }

    public int getOrder_son_status() {
        return order_son_status;
    }

    public void setOrder_son_status(int order_son_status) {
        this.order_son_status = order_son_status;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public void setProduct_photo(String product_photo) {
        this.product_photo = product_photo;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }
}
