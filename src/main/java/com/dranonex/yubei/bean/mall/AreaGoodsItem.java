package com.dranonex.yubei.bean.mall;

/**
 * One goods of a category section of /api/product/categoryProduct.
 */
public class AreaGoodsItem {

    private int id;
    private String title;
    private String price;
    private String photo;
    private int is_card;//1 卡券商品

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
