/*
 * Plain data holder for one membership level, with a getter and setter per field.
 */
package com.dranonex.yubei.bean.homepage;

/**
 * One membership level of the upgrade page.
 */
public class UpgradeBean {
    private String name;//等级名称
    /**
     * Stored unsplit with its "|" separators; nothing in this class breaks it into lines.
     */
    private String desc;//权益，"|" 分行
    private String note;//领取条件
    private String icon;
    /**
     * An int rather than a boolean, so a value other than 0 or 1 is kept as received.
     */
    private int is_level;//0 未领取，1 已领取

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIs_level() {
        return is_level;
    }

    public void setIs_level(int is_level) {
        this.is_level = is_level;
    }
}
