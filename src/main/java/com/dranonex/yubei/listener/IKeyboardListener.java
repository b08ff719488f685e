/*
 * Callbacks from KeyboardDialog: each change, the sixth digit, and the forgot-password link.
 */
package com.dranonex.yubei.listener;

/**
 * 支付密码键盘回调
 */
public interface IKeyboardListener {
    void onPasswordChange(String password);

    void onPasswordComplete(String password);

    void onForgetPwd();
}
