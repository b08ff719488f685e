package com.dranonex.yubei.event;

/**
 * 选择使用余额
 */

public class ChoiceYueEvent {
}
