package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country from the server's country list (getcountries) or from a user's countries of interest
 * and of service, with its ISD code and flag. The selected flag marks it in the pickers, which
 * hand the list back and forth as Parcelables.
 */
public class CountryBean implements Parcelable {

    private String id;
    private String countryName;
    private String countryCode;
    private String countryPhoneCode;
    private String flag;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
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

    public CountryBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected CountryBean(Parcel in) {
        id = in.readString();
        countryName = in.readString();
        countryCode = in.readString();
        countryPhoneCode = in.readString();
        flag = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel source) {
            return new CountryBean(source);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeString(countryPhoneCode);
        dest.writeString(flag);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }
}
