package com.dranonex.yubei.bean.homepage;

/**
 * One entry of the home menu grid: its label and the drawable resource shown above it.
 */
public class HomeMunuBean {
    private String name;
    private int img;

    public HomeMunuBean(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
