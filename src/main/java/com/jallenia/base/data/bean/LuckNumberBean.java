package com.jallenia.base.data.bean;

/**
 * One draw of the lucky wheel: the cell it stopped on and the prize to claim.
 */
public class LuckNumberBean {
    public int index;
    public int timeSlot;
    public int mobileFragment;
    public int receivePoint;
    public int point;
    public double money;
    public int receiveMobileFragment;
}
