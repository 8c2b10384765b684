package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "data" of a SucessResponse (profileCall). Nothing reads its content, so it only carries
 * the parcel plumbing SucessResponse needs.
 */
public class Data implements Parcelable {

    public Data() {
    }

    protected Data(Parcel in) {
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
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
