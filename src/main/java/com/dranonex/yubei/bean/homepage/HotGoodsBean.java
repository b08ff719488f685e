/*
 * Plain data holder for one hot goods item, with a getter and setter per field. AreaGoodsItem
 * reuses it unchanged for category goods.
 */
package com.dranonex.yubei.bean.homepage;

/**
 * One hot item of the home page ("product" of the home data).
 */
public class HotGoodsBean {
    private int id;
    private String title;//名称
    /**
     * The price is held as text, not as a number, so any arithmetic on it needs parsing first.
     */
    private String price;//价格
    private String photo;//图片
    private int is_card;//1：购物卡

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

    public int getIs_card() {
        return is_card;
    }

    public void setIs_card(int is_card) {
        this.is_card = is_card;
    }
}
