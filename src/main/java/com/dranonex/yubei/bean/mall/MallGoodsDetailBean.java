/*
 * Holds the detail of one goods: share data, carousel images, member pricing, a next-level hint,
 * brand, collection state and its specs, which sit in the nested AttrsBean list. Nothing is
 * computed: each field is set and read through its own accessor. The lists are stored and returned
 * as the same references, so a caller that changes a returned list changes the bean's state.
 */
package com.dranonex.yubei.bean.mall;

import java.util.List;

/**
 * data of /api/product/detail: one goods (also the card-ticket goods) with its specs.
 */
public class MallGoodsDetailBean {

    private String title;
    private String photo;//分享图
    private String url;//分享链接
    /**
     * Nothing here enforces the at-least-one note: the field is null until it is set, and the
     * setter accepts an empty list. Code that reads the first image should guard against both
     * cases.
     */
    private List<String> image;//轮播图, 至少一张
    private String level_icon;//会员等级图标
    /**
     * member_price is numeric text. Converting it with Double.parseDouble, for instance, throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String member_price;//会员价, 数字文本
    private String price;//原价
    private int sales;//销量
    /**
     * The top level is marked by an empty string, which is distinct from null, so a check for it
     * should call isEmpty on a non-null value.
     */
    private String next_level_name;//"" = 已是最高等级
    private String next_level_price;
    private String brand;
    /**
     * brand_id reads 0 when the data leaves it out, as any unset int does.
     */
    private int brand_id;
    private String content;//详情html
    private int collection;//1 已收藏 0 未收藏
    /**
     * attrs holds one AttrsBean per spec and may be null or empty; nothing here picks a default
     * spec.
     */
    private List<AttrsBean> attrs;//规格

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getNext_level_name() {
        return next_level_name;
    }

    public void setNext_level_name(String next_level_name) {
        this.next_level_name = next_level_name;
    }

    public String getNext_level_price() {
        return next_level_price;
    }

    public void setNext_level_price(String next_level_price) {
        this.next_level_price = next_level_price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public List<AttrsBean> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<AttrsBean> attrs) {
        this.attrs = attrs;
    }

    /**
     * One spec of the goods: its id, name, member price as text, photo and stock, each with a
     * plain getter and setter.
     */
    public static class AttrsBean {

        private int id;//规格id
        private String attr_name;//规格名
        private String member_price;//会员价, 数字文本
        private String photo;
        /**
         * stock is an int, so it reads 0 when the data omits it, which looks the same as a stock
         * of zero.
         */
        private int stock;//库存

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getMember_price() {
            return member_price;
        }

        public void setMember_price(String member_price) {
            this.member_price = member_price;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
