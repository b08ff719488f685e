/*
 * Plain data holder for one promotion goods entry, with a getter and setter per field.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One goods of a promotion row of the mall home (/api/PromotionProduct/ishot).
 */
public class AreaGoodsBean {

    /**
     * id identifies the promotion entry and product_id the goods itself, so the two values are not
     * interchangeable.
     */
    private int id;//活动商品id
    private int product_id;//商品id
    /**
     * Both prices are text, so comparing them, for example to show a discount, needs parsing
     * first.
     */
    private String price;//活动价
    private String cost_price;//划线价
    private String product_image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }
}
