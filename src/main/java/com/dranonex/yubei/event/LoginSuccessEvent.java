package com.dranonex.yubei.event;

/**
 * 登陆成功
 */

public class LoginSuccessEvent {
}
