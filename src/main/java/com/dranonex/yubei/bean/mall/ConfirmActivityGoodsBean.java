/*
 * Carries the single product line of an activity order preview: a title, an image and two prices
 * as text, each with a plain getter and setter and no logic.
 */
package com.dranonex.yubei.bean.mall;

/**
 * The product of an activity (bargain, group, hot) order preview.
 */
public class ConfirmActivityGoodsBean {

    private String title;//名称
    /**
     * Unlike ConfirmGoodsBean, it has no id, spec or count, so nothing in this bean identifies the
     * item or its quantity.
     */
    private String price;//活动价
    private String photo;//图片
    private String cost_price;//原价

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }
}
