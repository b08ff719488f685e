/*
 * Describes one product line of an order preview: the product id, spec id and count, with text for
 * display. Fields are set and read through plain accessors with no checks.
 */
package com.dranonex.yubei.bean.mall;

/**
 * One product of an order preview (product[] of the confirm-order data). id is the product id.
 */
public class ConfirmGoodsBean {

    /**
     * id, attr_id and number are ints, so one that the data leaves out reads 0, not null.
     */
    private int id;//商品id
    private int attr_id;//规格id
    private int number;//数量
    private String title;//名称
    /**
     * Both prices are text, so showing, comparing or summing them needs parsing. The bean holds no
     * line total such as price times number.
     */
    private String member_money;//会员价
    private String money;//原价
    private String photo;//图片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(int attr_id) {
        this.attr_id = attr_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMember_money() {
        return member_money;
    }

    public void setMember_money(String member_money) {
        this.member_money = member_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
