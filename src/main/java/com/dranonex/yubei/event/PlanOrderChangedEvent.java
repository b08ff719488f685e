package com.dranonex.yubei.event;

/**
 * 刷新预贝计划列表
 */

public class PlanOrderChangedEvent {
}
