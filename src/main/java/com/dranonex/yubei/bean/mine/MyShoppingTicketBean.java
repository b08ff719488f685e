package com.dranonex.yubei.bean.mine;

/**
 * One shopping ticket of the user. promotion_id "4" limits it to the member zone; status 1 unused,
 * 2 used, anything else expired. checked is local: the ticket picked on the ticket screen.
 */
public class MyShoppingTicketBean {
    private int id;
    private String money;
    private String promotion_id;
    private String name;
    private String use_time;
    private int status;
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

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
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
