package com.dranonex.yubei.bean.mall;

/**
 * data of /api/PromotionProduct/details/{id} for a hot (爆款) activity goods: the bargain goods'
 * fields and the goods' own price.
 */
public class HotGoodsDetailBean extends BargainGoodsDetailBean {

    private String product_price;//商品原价

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }
}
