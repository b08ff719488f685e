package com.dranonex.yubei.event;

/**
 * 秒殺列表狀態改變時通知
 */

public class SpikeListChangedEvent {
}
