/*
 * Models a JSON reply with the same responseCode, shortMsg and detailedMsg keys as the other
 * response types, but with data held as a String. Gson fills it, and it is not Parcelable.
 */
package com.tellano.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheck {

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
     * Gson stores the data value as text here and leaves the field null if the key is absent.
     */
    @SerializedName("data")
    @Expose
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
