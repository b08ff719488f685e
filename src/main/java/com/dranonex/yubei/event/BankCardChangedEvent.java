package com.dranonex.yubei.event;

/**
 * 银行卡信息发生改变
 */

public class BankCardChangedEvent {
}
