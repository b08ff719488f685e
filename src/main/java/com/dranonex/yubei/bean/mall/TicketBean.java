/*
 * Holds one coupon offered for an order: its id, deduction amount, name, threshold, usage texts,
 * expiry, status and a selection flag. Every field except checked mirrors the data. checked starts
 * false, as a new boolean does, and changes only through its setter.
 */
package com.dranonex.yubei.bean.mall;

/**
 * A coupon (优惠券) offered for an order. status 1 is usable; checked is local selection state.
 */
public class TicketBean {

    private int id;
    private String money;//抵扣金额
    private String name;//名称
    /**
     * money and man_money are both text. Comparing an order total with the threshold needs both
     * parsed, and nothing in this bean does it.
     */
    private String man_money;//满多少可用
    private String use_type_name;
    private String use_time_type_name;
    private String end_time;//到期时间
    /**
     * status is an int, so an unset value reads 0, which is not the usable value 1.
     */
    private int status;//1 可用
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMan_money() {
        return man_money;
    }

    public void setMan_money(String man_money) {
        this.man_money = man_money;
    }

    public String getUse_type_name() {
        return use_type_name;
    }

    public void setUse_type_name(String use_type_name) {
        this.use_type_name = use_type_name;
    }

    public String getUse_time_type_name() {
        return use_time_type_name;
    }

    public void setUse_time_type_name(String use_time_type_name) {
        this.use_time_type_name = use_time_type_name;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
