/*
 * Holds one shopping-cart line: cart and product ids, title, photo, spec name, quantity, price
 * text and a selection flag. The no-argument constructor leaves every field at its default, while
 * the seven-argument constructor fills every field except the flag, and each field has a plain
 * getter and setter.
 */
package com.dranonex.yubei.bean.mall;

public class ShopCarBean {

    private int cart_id;//ID
    private int product_id;
    private String title;//名称
    private String photo;//图片
    private String attr_name;//规格
    private int number;//数量
    /**
     * Kept as text rather than a number, so any line or cart total must convert it before
     * multiplying by number.
     */
    private String member_price;//价格
    /**
     * Local selection state only; neither constructor sets it, so every new line starts unchecked,
     * and only setChecked changes it.
     */
    private boolean isChecked;

    public ShopCarBean(){}

    public ShopCarBean(int cart_id,int product_id,String title,String photo,String attr_name,int number,String member_price){
        this.cart_id = cart_id;
        this.product_id = product_id;
        this.title = title;
        this.photo = photo;
        this.attr_name = attr_name;
        this.number = number;
        this.member_price = member_price;
    }

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
