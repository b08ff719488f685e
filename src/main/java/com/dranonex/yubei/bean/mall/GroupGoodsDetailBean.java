package com.dranonex.yubei.bean.mall;

/**
 * data of /api/PromotionProduct/details/{id} for a group (拼团) activity goods: the hot goods'
 * fields, the goods and its spec.
 */
public class GroupGoodsDetailBean extends HotGoodsDetailBean {

    private int product_id;//商品id
    private String product_attr_id;//规格id

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_attr_id() {
        return product_attr_id;
    }

    public void setProduct_attr_id(String product_attr_id) {
        this.product_attr_id = product_attr_id;
    }
}
