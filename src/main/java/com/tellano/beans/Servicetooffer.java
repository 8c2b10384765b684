package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Service entry mapped from the JSON keys "service_id" and "title". The Java names differ from the
 * keys, so the annotations must stay.
 */
public class Servicetooffer implements Parcelable
{
    @SerializedName("service_id")
    @Expose
    private Integer serviceId;
    @SerializedName("title")
    @Expose
    private String title;

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.serviceId);
        dest.writeString(this.title);
    }

    public Servicetooffer() {
    }

    /**
     * Private, so a Parcel is turned back into an instance only through CREATOR. serviceId can
     * come back null because writeValue keeps null.
     */
    private Servicetooffer(Parcel in) {
        this.serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Parcelable.Creator<Servicetooffer> CREATOR = new Parcelable.Creator<Servicetooffer>() {
        @Override
        public Servicetooffer createFromParcel(Parcel source) {
            return new Servicetooffer(source);
        }

        @Override
        public Servicetooffer[] newArray(int size) {
            return new Servicetooffer[size];
        }
    };
}
