/*
 * Gson-mapped IP address, city and businessId strings, each null when its JSON key is absent.
 */
package com.jallenia.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class IpBean {

    @SerializedName("businessId")
    public String businessId;

    @SerializedName("ip")
    public String ip;

    @SerializedName("ipCity")
    public String ipCity;

}
