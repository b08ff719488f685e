/*
 * Carries a chosen time as a String, returned unparsed by getChoiceTime.
 */
package com.dranonex.yubei.event;

/**
 * 选择还款日历
 */

public class ChoiceCalendarEvent {

    private String time;

    public ChoiceCalendarEvent(String time){
        this.time = time;
    }

    public String getChoiceTime(){
        return this.time;
    }
}
