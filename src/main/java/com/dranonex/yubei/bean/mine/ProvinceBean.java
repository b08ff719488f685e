package com.dranonex.yubei.bean.mine;

/**
 * One province of the region pickers (R.raw.address and the plan's consumption region): its name and its id.
 */
public class ProvinceBean {
    private String province;
    private String value;

    public ProvinceBean(String province, String value) {
        this.province = province;
        this.value = value;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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
        return province;
    }
}
