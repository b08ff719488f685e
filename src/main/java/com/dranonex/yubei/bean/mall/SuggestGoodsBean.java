/*
 * Holds one suggested goods of the mall home: an id, the is_card flag, a title, a photo and price
 * text, each behind a plain getter and setter.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One suggested goods of the mall home (/api/index data.product).
 */
public class SuggestGoodsBean {

    private int id;
    /**
     * is_card reads 0 when the data omits it, which is not the card-ticket value 1.
     */
    private int is_card;//1 卡券商品
    private String title;
    private String photo;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_card() {
        return is_card;
    }

    public void setIs_card(int is_card) {
        this.is_card = is_card;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
