package com.dranonex.yubei.event;

/**
 * 订单列表的通知订单被删除
 */

public class DelOrderEvent {
}
