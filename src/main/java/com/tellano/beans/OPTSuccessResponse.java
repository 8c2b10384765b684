/*
 * Models a JSON reply of responseCode, shortMsg, detailedMsg and an integer data value, filled by
 * Gson through the @SerializedName keys. It can then be passed between Android components as a
 * Parcelable, with the four values written and read in one fixed order.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OPTSuccessResponse implements Parcelable
{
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Integers so that a value Gson left null stays null. It
        // writes a type tag before the number, and readValue returns null for the null tag, which
        // writeInt could not express.
        dest.writeValue(this.responseCode);
        dest.writeString(this.shortMsg);
        dest.writeString(this.detailedMsg);
        dest.writeValue(this.data);
    }

    public OPTSuccessResponse() {
    }

    protected OPTSuccessResponse(Parcel in) {
        this.responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shortMsg = in.readString();
        this.detailedMsg = in.readString();
        this.data = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<OPTSuccessResponse> CREATOR = new Parcelable.Creator<OPTSuccessResponse>() {
        @Override
        public OPTSuccessResponse createFromParcel(Parcel source) {
            return new OPTSuccessResponse(source);
        }

        @Override
        public OPTSuccessResponse[] newArray(int size) {
            return new OPTSuccessResponse[size];
        }
    };
}
