package com.dranonex.yubei.bean.mall;

/**
 * One group (拼团) activity goods of /api/PromotionProduct/index: the same fields as a hot one.
 */
public class GroupGoodsBean extends HotGoodsBean {
}
