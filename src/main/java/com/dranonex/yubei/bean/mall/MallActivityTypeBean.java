package com.dranonex.yubei.bean.mall;

/**
 * One promotion entry of the mall home (/api/index data.promotion).
 */
public class MallActivityTypeBean {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
