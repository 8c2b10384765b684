/*
 * Models a response envelope with a numeric code, a short message, a detailed message and a list
 * of CountryResponse entries. Gson fills it from JSON through the SerializedName keys. The same
 * fields are Parcelable, written and read in the order code, shortMsg, detailedMsg, data, so the
 * envelope can be passed between Android components.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountrySuccessResponse implements Parcelable {
    /**
     * SerializedName fixes the JSON key regardless of the field name. Expose only matters when the
     * Gson instance is built to exclude fields that lack it.
     */
    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("shortMsg")
    @Expose
    private String shortMsg;
    @SerializedName("detailedMsg")
    @Expose
    private String detailedMsg;
    @SerializedName("data")
    @Expose
    private List<CountryResponse> data = null;

    public CountrySuccessResponse() {
    }

    protected CountrySuccessResponse(Parcel in) {
        // The reads must follow the write order in writeToParcel. readValue restores a missing
        // code as null.
        responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        shortMsg = in.readString();
        detailedMsg = in.readString();
        data = in.createTypedArrayList(CountryResponse.CREATOR);
    }

    public static final Creator<CountrySuccessResponse> CREATOR = new Creator<CountrySuccessResponse>() {
        @Override
        public CountrySuccessResponse createFromParcel(Parcel in) {
            return new CountrySuccessResponse(in);
        }

        @Override
        public CountrySuccessResponse[] newArray(int size) {
            return new CountrySuccessResponse[size];
        }
    };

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

    public List<CountryResponse> getData() {
        return data;
    }

    public void setData(List<CountryResponse> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(responseCode);
        dest.writeString(shortMsg);
        dest.writeString(detailedMsg);
        dest.writeTypedList(data);
    }
}
