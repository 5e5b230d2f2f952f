package com.jallenia.base.data.bean;

/**
 * withdrawStatus 0: under review, 1: paid, 2: failed; retryStatus 2: may retry, 3: retried.
 */
public class WithdrawLogBean {
    public long id;
    public int withdrawStatus;
    public int retryStatus;
    public String withdrawMoney = "";

}
