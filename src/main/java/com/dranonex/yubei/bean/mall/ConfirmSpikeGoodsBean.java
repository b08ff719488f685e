/*
 * Holds one product line on an order confirmation: cost and platform prices, title, total,
 * quantity, spec name and photo, each with a plain getter and setter and no checks.
 */
package com.dranonex.yubei.bean.mall;

public class ConfirmSpikeGoodsBean {

    private String cost_price;//成本价
    private String money;//平台价
    private String product_title;// '产品名称',
    /**
     * Stored as given and never recalculated from money and number, so changing the quantity
     * through setNumber leaves this total unchanged.
     */
    private String total_money;// '总价',
    private int number;// '数量',
    private String attr_name;// '规格'
    private String product_photo;

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public void setProduct_photo(String product_photo) {
        this.product_photo = product_photo;
    }

}
