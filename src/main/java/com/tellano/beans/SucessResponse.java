/*
 * Models a JSON reply whose data key holds a nested object, which Gson parses into a Data
 * instance, and makes the whole reply Parcelable. responseCode goes through writeValue so that
 * null survives, the two messages go through writeString, and data goes through writeParcelable.
 * The Parcel constructor reads them back in that order.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SucessResponse implements Parcelable {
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
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.responseCode);
        dest.writeString(this.shortMsg);
        dest.writeString(this.detailedMsg);
        // writeParcelable writes the object's class name before its contents, or a null marker
        // when data is null, so the reader can rebuild the same class.
        dest.writeParcelable(this.data, flags);
    }

    public SucessResponse() {
    }

    protected SucessResponse(Parcel in) {
        this.responseCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shortMsg = in.readString();
        this.detailedMsg = in.readString();
        // The Data class loader is passed so readParcelable can find the class by the name written
        // above and call its CREATOR.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<SucessResponse> CREATOR = new Parcelable.Creator<SucessResponse>() {
        @Override
        public SucessResponse createFromParcel(Parcel source) {
            return new SucessResponse(source);
        }

        @Override
        public SucessResponse[] newArray(int size) {
            return new SucessResponse[size];
        }
    };
}
