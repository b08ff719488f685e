package com.dranonex.yubei.event;

/**
 * 订单状态发生改变
 */

public class OrderChangedEvent {

}
