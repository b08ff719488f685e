package com.dranonex.yubei.bean.homepage;

/**
 * One date of a repayment plan: the date text and its state (1 waiting, other values submitted).
 */
public class PlanHeaderBean {
    private String time;
    private int status;

    public PlanHeaderBean(String time, int status) {
        this.time = time;
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
