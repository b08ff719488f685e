package com.dranonex.yubei.bean.mall;

import java.util.List;

/**
 * One category section of a goods area: the category id and name and its goods.
 */
public class AreaItem {

    private String id;
    private String name;
    private List<AreaGoodsItem> list;

    public AreaItem(String id, String name, List<AreaGoodsItem> list) {
        this.id = id;
        this.name = name;
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaGoodsItem> getList() {
        return list;
    }
}
