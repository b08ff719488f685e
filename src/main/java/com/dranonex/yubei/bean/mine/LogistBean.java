package com.dranonex.yubei.bean.mine;

/**
 * One shipment of an order detail ("express"): courier, tracking number and the item it carries.
 */
public class LogistBean {
    private String express_name;
    private String express_no;
    private String order_son_no;

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getOrder_son_no() {
        return order_son_no;
    }

    public void setOrder_son_no(String order_son_no) {
        this.order_son_no = order_son_no;
    }
}
