/*
 * Called by InviteShareDialog for the choice tapped, just before it closes.
 */
package com.dranonex.yubei.listener;

/**
 * 分享弹框回调
 */
public interface InviteListener {
    void share2Wechat();

    void share2WechatPyq();

    void copy2Url();

    void savePic();
}
