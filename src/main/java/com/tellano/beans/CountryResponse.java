package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of a CountrySuccessResponse (callCountryList). Nothing reads its content, so it only
 * carries the parcel plumbing CountrySuccessResponse needs.
 */
public class CountryResponse implements Parcelable {

    public CountryResponse() {
    }

    protected CountryResponse(Parcel in) {
    }

    public static final Creator<CountryResponse> CREATOR = new Creator<CountryResponse>() {
        @Override
        public CountryResponse createFromParcel(Parcel source) {
            return new CountryResponse(source);
        }

        @Override
        public CountryResponse[] newArray(int size) {
            return new CountryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
