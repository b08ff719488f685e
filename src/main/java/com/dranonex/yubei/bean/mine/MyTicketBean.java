/*
 * Holds one coupon record as plain fields. Each setter stores its value unchanged and each getter
 * returns it, with no validation or conversion between them.
 */
package com.dranonex.yubei.bean.mine;

/**
 * One coupon of the user. use_type 1 is a spend-and-save coupon usable from man_money on; status 1
 * unused, 2 used, anything else expired.
 */
public class MyTicketBean {
    /**
     * Face value kept as text and never parsed here, so a caller that adds or compares amounts
     * must convert it first.
     */
    private String money;
    private int use_type;
    private String use_type_name;
    private String man_money;
    /**
     * Start and end of the validity period are both kept as text; nothing here checks their format
     * or that the start comes before the end.
     */
    private String start_time;
    private String end_time;
    private int status;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public String getUse_type_name() {
        return use_type_name;
    }

    public void setUse_type_name(String use_type_name) {
        this.use_type_name = use_type_name;
    }

    public String getMan_money() {
        return man_money;
    }

    public void setMan_money(String man_money) {
        this.man_money = man_money;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
