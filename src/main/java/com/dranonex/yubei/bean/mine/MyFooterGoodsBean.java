package com.dranonex.yubei.bean.mine;

/**
 * One goods of the browsing footprints: the same fields as a favourite goods.
 */
public class MyFooterGoodsBean extends MyCollctionGoodsBean {
}
