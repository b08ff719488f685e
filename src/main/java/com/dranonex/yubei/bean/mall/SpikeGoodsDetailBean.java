package com.dranonex.yubei.bean.mall;

/**
 * data of /api/PromotionProduct/details/{id} for a spike (秒杀) activity goods: the hot goods'
 * fields, the goods and the spike's start and end.
 */
public class SpikeGoodsDetailBean extends HotGoodsDetailBean {

    private int product_id;//商品id
    private String startd_at;//开始时间
    private String end_at;//结束时间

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
