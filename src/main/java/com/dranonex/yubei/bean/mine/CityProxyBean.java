package com.dranonex.yubei.bean.mine;

/**
 * A city the user is agent of: its id, sent back as the agent id, and its name.
 */
public class CityProxyBean {
    private String id;
    private String name;

    public CityProxyBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
