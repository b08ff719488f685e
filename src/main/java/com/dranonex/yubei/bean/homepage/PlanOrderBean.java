/*
 * Holds one plan order for display: an id, a numeric status with its display name, a bank icon, a
 * plan name, and money amounts kept as strings. Each field has a plain getter and setter with no
 * checks, so any parsing or formatting of the values is left to the code that reads them.
 */
package com.dranonex.yubei.bean.homepage;

public class PlanOrderBean {

    private int id;
    private int status;//状态
    private String status_name;//状态名称
    private String bank_icon;//银行ico
    private String bank_code_name;//计划名称
    /**
     * Both money values are text stored exactly as set, so any arithmetic on them needs a numeric
     * conversion first.
     */
    private String service_charge;//收费金额
    private String repayment_money;//刷卡金额
    private int day_count;//执行次数
    /**
     * Unlike day_count this is text, so showing progress such as 3 of 10 means parsing this value
     * before comparing it with day_count.
     */
    private String success_count;//成功次数/已执行次数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public String getBank_code_name() {
        return bank_code_name;
    }

    public void setBank_code_name(String bank_code_name) {
        this.bank_code_name = bank_code_name;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getRepayment_money() {
        return repayment_money;
    }

    public void setRepayment_money(String repayment_money) {
        this.repayment_money = repayment_money;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public String getSuccess_count() {
        return success_count;
    }

    public void setSuccess_count(String success_count) {
        this.success_count = success_count;
    }
}
