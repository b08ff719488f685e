package com.dranonex.yubei.event;

/**
 * 核实是否支付成功
 */

public class CheckIsPayEvent {
}
