package com.dranonex.yubei.bean.homepage;

/**
 * One step of a plan date ("list" of repayment_time): type 1 a consumption or repayment, type 2
 * the closing row of the date.
 */
public class PlanBodyBean {
    private int type;
    private String type_name;//类型名称
    private String execution_time;//执行时间
    private String pay_money;//金额
    private String pay_type_name;//消费商户/账户
    private int status;//1..4 执行状态

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getExecution_time() {
        return execution_time;
    }

    public void setExecution_time(String execution_time) {
        this.execution_time = execution_time;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
