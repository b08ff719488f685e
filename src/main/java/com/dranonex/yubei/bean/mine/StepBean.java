package com.dranonex.yubei.bean.mine;

/**
 * One tracking step of a shipment: when it happened and what happened.
 */
public class StepBean {
    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
