package com.dranonex.yubei.event;

/**
 * token过期
 */

public class TokenInvalueEvent {
}
