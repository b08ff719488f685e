/*
 * Carries no fields; only the event's type tells subscribers what happened.
 */
package com.dranonex.yubei.event;

/**
 * 提交预贝计划
 */

public class OnSubmitPlanSuccessEvent {
    public void OnSubmitPlanSuccessEvent(){

    }
}
