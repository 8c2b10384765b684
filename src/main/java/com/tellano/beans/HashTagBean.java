package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hashtag found by a global search or listed as trending, with the number of posts that carry
 * it.
 */
public class HashTagBean implements Parcelable {

    private int id;
    private int postId;
    private String hashTag;
    private String createdAt;
    private String updatedAt;
    private String totalCount;

    public void setId(int id) {
        this.id = id;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public HashTagBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected HashTagBean(Parcel in) {
        id = in.readInt();
        postId = in.readInt();
        hashTag = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        totalCount = in.readString();
    }

    public static final Creator<HashTagBean> CREATOR = new Creator<HashTagBean>() {
        @Override
        public HashTagBean createFromParcel(Parcel source) {
            return new HashTagBean(source);
        }

        @Override
        public HashTagBean[] newArray(int size) {
            return new HashTagBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postId);
        dest.writeString(hashTag);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(totalCount);
    }
}
