package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service to offer or a traveller experience: an entry of the service/offer list, or one of a
 * user's servicetooffer and interests, mapped from the JSON keys "service_id" and "title". The
 * Java names differ from the keys, so the annotations must stay. flag is the entry's image and
 * selected marks it in the pickers.
 */
public class OfferBean implements Parcelable
{
    @SerializedName("service_id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    private String flag;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.flag);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public OfferBean() {
    }

    /**
     * Private, so a Parcel is turned back into an instance only through CREATOR.
     */
    private OfferBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.flag = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OfferBean> CREATOR = new Parcelable.Creator<OfferBean>() {
        @Override
        public OfferBean createFromParcel(Parcel source) {
            return new OfferBean(source);
        }

        @Override
        public OfferBean[] newArray(int size) {
            return new OfferBean[size];
        }
    };
}
