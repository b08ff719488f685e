/*
 * Holds one category of the mall home: its id, name and icon, with plain accessors and no logic.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One category of the mall home (/api/index data.category).
 */
public class MallTypeBean {

    /**
     * id is an int and reads 0 when the data leaves it out.
     */
    private int id;
    private String category_name;
    private String category_icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }
}
