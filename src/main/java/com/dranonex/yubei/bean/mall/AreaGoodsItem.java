package com.dranonex.yubei.bean.mall;

import com.dranonex.yubei.bean.homepage.HotGoodsBean;

/**
 * One goods of a category section of /api/product/categoryProduct: the same fields as a hot
 * item of the home page.
 */
public class AreaGoodsItem extends HotGoodsBean {
}
