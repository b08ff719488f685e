package com.dranonex.yubei.bean.other;

/**
 * One request parameter: a key and its value, sent as a form field or a query pair by OkHttpUtils.
 */
public class RParams {
    private String key;
    private String value;

    public RParams(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
