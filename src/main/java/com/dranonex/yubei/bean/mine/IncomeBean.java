package com.dranonex.yubei.bean.mine;

/**
 * One income or withdrawal record. money is the amount as the server sends it, without a sign.
 */
public class IncomeBean {
    private String desc;
    private String created_at;
    private String money;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
