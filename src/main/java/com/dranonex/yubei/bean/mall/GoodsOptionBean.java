package com.dranonex.yubei.bean.mall;

/**
 * One spec shown as a tag in the spike and group option dialogs.
 */
public class GoodsOptionBean {

    private String id;//规格id
    private String photo;//规格图片
    private String title;//规格名
    private int stock;//库存
    private double price;//价格

    public GoodsOptionBean(String id, String photo, String title, int stock, double price) {
        this.id = id;
        this.photo = photo;
        this.title = title;
        this.stock = stock;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }
}
