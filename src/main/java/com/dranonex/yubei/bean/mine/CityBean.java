package com.dranonex.yubei.bean.mine;

/**
 * One city of the region pickers (R.raw.address and the plan's consumption region): its name and its id.
 */
public class CityBean {
    private String city;
    private String value;

    public CityBean(String city, String value) {
        this.city = city;
        this.value = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
        return city;
    }
}
