package com.dranonex.yubei.event;

/**
 * 银行卡签约状态发生改变
 */

public class BankSignStatusChangedEvent {
}
