package com.dranonex.yubei.bean.mall;

/**
 * One bargain (砍价) activity goods of /api/PromotionProduct/index: the same fields as a hot one.
 */
public class BargainGoodsBean extends HotGoodsBean {
}
