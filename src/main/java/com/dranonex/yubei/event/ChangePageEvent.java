/*
 * Holds one page number, fixed at construction and returned by getPage.
 */
package com.dranonex.yubei.event;

/**
 * 改变页面
 */

public class ChangePageEvent {

    private int page;

    public ChangePageEvent(int page){
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
