package com.jallenia.base.data.bean;

/**
 * 1 when the user is enrolled in the tier's race for that day, else 0.
 */
public class RaceBean {
    public int todayStatus;
    public int yesterdayStatus;
    public int tomorrowStatus;
}
