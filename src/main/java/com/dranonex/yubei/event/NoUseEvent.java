package com.dranonex.yubei.event;

/**
 * 未使用优惠券
 */

public class NoUseEvent {
}
