package com.dranonex.yubei.bean.mall;

/**
 * data of /api/PromotionProduct/details/{id} for a spike (秒杀) activity goods.
 */
public class SpikeGoodsDetailBean {

    private String title;
    private String product_image;
    private String url;//分享链接
    private String price;//活动价
    private String product_price;//商品原价
    private int sales_volume;//销量
    private String cost_price;//划线价
    private String product_content;//详情html
    private int collection;//1 已收藏 0 未收藏
    private int product_id;//商品id
    private String startd_at;//开始时间
    private String end_at;//结束时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public int getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(int sales_volume) {
        this.sales_volume = sales_volume;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getProduct_content() {
        return product_content;
    }

    public void setProduct_content(String product_content) {
        this.product_content = product_content;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getStartd_at() {
        return startd_at;
    }

    public void setStartd_at(String startd_at) {
        this.startd_at = startd_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }
}
