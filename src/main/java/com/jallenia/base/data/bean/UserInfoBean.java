package com.jallenia.base.data.bean;

/**
 * The logged-in user, as the backend returns it.
 */
public class UserInfoBean {
    public String userId = "";
    public String phone = "";
    public int point;
    public double money;
    public int startDoublePoint;
    public String stepSalt = "";
    public int bindWechat;
    public int hasWithdraw;
    /**
     * When a new user's first withdrawal opens, in epoch milliseconds.
     */
    public long withdrawTime;
}
