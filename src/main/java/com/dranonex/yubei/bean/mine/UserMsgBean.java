/*
 * Holds the user profile as flat text fields plus a nested AddressBean for the region. Each value
 * is set and returned unchanged.
 */
package com.dranonex.yubei.bean.mine;

/**
 * The user's details as the profile screens read them. address is the resident region.
 */
public class UserMsgBean {
    private String name;
    /**
     * Kept as text, so any leading zeros or a plus sign survive as given.
     */
    private String phone;
    private String code;//邀请码
    /**
     * Creation time kept as text and not parsed, so any date logic must convert it first.
     */
    private String created_at;
    /**
     * Both are plain text rather than numeric codes; nothing here maps them to other values.
     */
    private String level_name;
    private String is_real_status_name;
    /**
     * Stays null until set, so callers reading the region must check it before calling its
     * getters.
     */
    private AddressBean address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getIs_real_status_name() {
        return is_real_status_name;
    }

    public void setIs_real_status_name(String is_real_status_name) {
        this.is_real_status_name = is_real_status_name;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * Holds the region as three name fields only, with no ids, each stored and returned unchanged.
     */
    public static class AddressBean {
        private String province_name;
        private String city_name;
        private String area_name;

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
