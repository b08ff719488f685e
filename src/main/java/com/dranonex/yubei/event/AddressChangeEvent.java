package com.dranonex.yubei.event;

/**
 * 收货地址列表发生改变
 */

public class AddressChangeEvent {
}
