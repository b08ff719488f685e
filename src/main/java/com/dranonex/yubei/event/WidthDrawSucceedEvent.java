package com.dranonex.yubei.event;

/**
 * 我的页面：提现成功
 */

public class WidthDrawSucceedEvent {
}
