package com.dranonex.yubei.bean.mine;

/**
 * One bank of the bank list a card can be opened at.
 */
public class BKBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
