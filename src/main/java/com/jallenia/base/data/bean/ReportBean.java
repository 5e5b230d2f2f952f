/*
 * Gson-mapped reporting settings; every field is a boxed Integer, so a key missing from the JSON
 * leaves null instead of 0, and unboxing such a field into an int throws NullPointerException.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 数据回传
 */
public class ReportBean {
    /**
     * 0：关闭，1：开启
     */
    @SerializedName(value = "reportPlan")
    public Integer reportPlan;
    @SerializedName(value = "cvrPlanId")
    public Integer cvrPlanId;

    @SerializedName(value = "activateNeedCpm")
    public Integer activateNeedCpm;

    @SerializedName(value = "cpmComplete")
    public Integer cpmComplete;

    @SerializedName(value = "videoCpmComplete1")
    public Integer videoCpmComplete1;

    @SerializedName(value = "videoCpmComplete2")
    public Integer videoCpmComplete2;

    @SerializedName(value = "videoCpmComplete3")
    public Integer videoCpmComplete3;
}
