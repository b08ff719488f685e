package com.dranonex.yubei.event;

/**
 * 设置二级密码成功
 */

public class SetSecondPwdSucceedEvent {
}
