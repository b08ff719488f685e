/*
 * Holds one upcoming spike goods of the promotion list: activity and product ids, titles, two
 * prices, start and end times, and longimg, all as plain fields behind getters and setters. Times
 * and prices are kept as text, so nothing here checks that the start comes before the end or that
 * the spike price is below the other.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One upcoming spike goods of /api/PromotionProduct/index (promotion_id 1, type 2).
 */
public class SpikeNoticeGoodsBean {

    private int id;//活动商品id
    private int product_id;//商品id
    private String title;//活动标题
    private String product_title;
    /**
     * Unlike SpikingGoodsBean, the second price here is product_price rather than cost_price, so
     * code that shows both beans cannot read them through one getter name.
     */
    private String price;//秒杀价
    private String product_price;//原价
    /**
     * The times are text in the noted pattern. Parsing them with SimpleDateFormat and that pattern
     * throws ParseException when the text does not match.
     */
    private String startd_at;//yyyy-MM-dd HH:mm:ss
    private String end_at;
    private String longimg;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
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

    public String getLongimg() {
        return longimg;
    }

    public void setLongimg(String longimg) {
        this.longimg = longimg;
    }
}
