package com.dranonex.yubei.custom.calendar;

/**
 * One cell of the calendar: a date (month is 0-based, as in Calendar) and its place in the
 * month list. day 0 is a blank cell before the first of the month.
 */
public class DayTimeEntity {
    public int year;
    public int month;
    public int day;
    public int monthPosition;
    public int dayPosition;
    private boolean select = false;

    public DayTimeEntity(int year, int month, int day, int monthPosition, int dayPosition) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.monthPosition = monthPosition;
        this.dayPosition = dayPosition;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
