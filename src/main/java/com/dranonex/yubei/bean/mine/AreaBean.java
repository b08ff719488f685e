package com.dranonex.yubei.bean.mine;

/**
 * One area of the region pickers (R.raw.address and the plan's consumption region): its name and its id.
 */
public class AreaBean {
    private String area;
    private String value;

    public AreaBean(String area, String value) {
        this.area = area;
        this.value = value;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // The option pickers show each entry by its text.
    @Override
    public String toString() {
        return area;
    }
}
