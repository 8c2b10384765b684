/*
 * Models a JSON reply with responseCode, shortMsg, detailedMsg and an integer data value for Gson
 * to fill. Unlike OPTSuccessResponse, which has the same four keys, it is not Parcelable.
 */
package com.tellano.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuccessResposeData {

    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("shortMsg")
    @Expose
    private String shortMsg;
    @SerializedName("detailedMsg")
    @Expose
    private String detailedMsg;
    /**
     * These boxed Integer fields stay null when Gson finds no matching key or a JSON null, so
     * callers must check before unboxing.
     */
    @SerializedName("data")
    @Expose
    private Integer data;

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public void setShortMsg(String shortMsg) {
        this.shortMsg = shortMsg;
    }

    public String getDetailedMsg() {
        return detailedMsg;
    }

    public void setDetailedMsg(String detailedMsg) {
        this.detailedMsg = detailedMsg;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

}
