/*
 * Holds one entry of the paged goods list: an id, a title, a price kept as text and a photo, with
 * plain accessors and no logic.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One goods of the paged list /api/product/index.
 */
public class GoodsBean {

    private int id;
    private String title;
    /**
     * price is text, so ordering or comparing goods by it needs parsing first.
     */
    private String price;
    private String photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
}
