package com.dranonex.yubei.bean.homepage;

import org.litepal.crud.LitePalSupport;

/**
 * One notice. It is a LitePal model, so the notice screen can clear its local copies; lists of it
 * sort newest first by created_at.
 */
public class InformationBean extends LitePalSupport implements Comparable<InformationBean> {
    private String content;//内容
    private String type_name;//类型名称
    private String created_at;//"2024-05-09 10:00:00"
    private String created_at_zh;//"5月9日"

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at_zh() {
        return created_at_zh;
    }

    public void setCreated_at_zh(String created_at_zh) {
        this.created_at_zh = created_at_zh;
    }

    @Override
    public int compareTo(InformationBean o) {
        return ("" + o.created_at).compareTo("" + created_at);
    }
}
