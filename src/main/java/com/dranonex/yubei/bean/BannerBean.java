/*
 * Plain data holder for one banner entry, with a getter and setter per field. It has a no-argument
 * constructor and one that sets only the name, link and image.
 */
package com.dranonex.yubei.bean;

/**
 * One banner/ad (/api/ad, /api/index ad and adMiddle). type 1 opens a goods (product_id, is_card 1 =
 * card goods), type 2 opens a web link (ad_link or links).
 */
public class BannerBean {

    private String ad_name;
    private String ad_link;
    private String ad_img;
    private int type;
    private String product_id;
    private int is_card;
    private String links;

    public BannerBean() {
    }

    /**
     * type, product_id, is_card and links keep their defaults (0 or null). A banner built this way
     * therefore has type 0, which is neither the goods case (1) nor the link case (2).
     */
    public BannerBean(String ad_name, String ad_link, String ad_img) {
        this.ad_name = ad_name;
        this.ad_link = ad_link;
        this.ad_img = ad_img;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getAd_img() {
        return ad_img;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getIs_card() {
        return is_card;
    }

    public void setIs_card(int is_card) {
        this.is_card = is_card;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
