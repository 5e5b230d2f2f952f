package com.jallenia.base.data.bean;

/**
 * The lucky wheel's counts for today; timeSlot is the cooldown left in seconds.
 */
public class LuckBean {
    public int todayLeftNumber;
    public int remainNumber;
    public int timeSlot;
    public int mobileFragment;
}
