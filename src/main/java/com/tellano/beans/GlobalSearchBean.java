/*
 * Holds four lists of search results, two of HashTagBean and two of UserBean, and passes them
 * between Android components as a Parcelable. A Parcel has no field labels, so writeToParcel and
 * the Parcel constructor must walk the lists in the same order: hashtags, full names, user names,
 * then trending. Parcel and Intent code call CREATOR to rebuild an instance.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GlobalSearchBean implements Parcelable {
    /**
     * Any list may be null. Parcel.writeTypedList records a null list as length -1, and
     * createTypedArrayList turns that back into null, so a null field comes back null rather than
     * empty.
     */
    private ArrayList<HashTagBean> mHashTagList;
    private ArrayList<UserBean> mFullNameList;
    private ArrayList<UserBean> mUserNameList;
    private ArrayList<HashTagBean> trendingHashTagsList;

    public ArrayList<HashTagBean> getmHashTagList() {
        return mHashTagList;
    }

    public void setmHashTagList(ArrayList<HashTagBean> mHashTagList) {
        this.mHashTagList = mHashTagList;
    }

    public ArrayList<UserBean> getmFullNameList() {
        return mFullNameList;
    }

    public void setmFullNameList(ArrayList<UserBean> mFullNameList) {
        this.mFullNameList = mFullNameList;
    }

    public ArrayList<UserBean> getmUserNameList() {
        return mUserNameList;
    }

    public void setmUserNameList(ArrayList<UserBean> mUserNameList) {
        this.mUserNameList = mUserNameList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened through its own writeToParcel, so HashTagBean and UserBean
        // must read back exactly what they write.
        dest.writeTypedList(mHashTagList);
        dest.writeTypedList(mFullNameList);
        dest.writeTypedList(mUserNameList);
        dest.writeTypedList(trendingHashTagsList);
    }

    public GlobalSearchBean() {
    }

    protected GlobalSearchBean(Parcel in) {
        this.mHashTagList = in.createTypedArrayList(HashTagBean.CREATOR);
        this.mFullNameList = in.createTypedArrayList(UserBean.CREATOR);
        this.mUserNameList = in.createTypedArrayList(UserBean.CREATOR);
        this.trendingHashTagsList = in.createTypedArrayList(HashTagBean.CREATOR);
    }

    public static final Parcelable.Creator<GlobalSearchBean> CREATOR = new Parcelable.Creator<GlobalSearchBean>() {
        @Override
        public GlobalSearchBean createFromParcel(Parcel source) {
            return new GlobalSearchBean(source);
        }

        @Override
        public GlobalSearchBean[] newArray(int size) {
            return new GlobalSearchBean[size];
        }
    };

    public ArrayList<HashTagBean> getTrendingHashTagsList() {
        return trendingHashTagsList;
    }

    public void setTrendingHashTagsList(ArrayList<HashTagBean> trendingHashTagsList) {
        this.trendingHashTagsList = trendingHashTagsList;
    }
}
