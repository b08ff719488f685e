package com.dranonex.yubei.event;

/**
 * 登出
 */

public class LogoutEvent {

}
