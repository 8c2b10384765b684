package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video of a post or reply, as FeedParser reads it from the feed and DBHelper caches
 * it. The poster is the preview image of a video.
 */
public class MediaBean implements Parcelable {

    private int id;
    private int userId;
    private int postId;
    private String file;
    private String mediaType;
    private String createdAt;
    /**
     * The media's updated_at; the name is the one its callers use.
     */
    private String updatedId;
    private String poster;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedId() {
        return updatedId;
    }

    public void setUpdatedId(String updatedId) {
        this.updatedId = updatedId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public MediaBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected MediaBean(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        postId = in.readInt();
        file = in.readString();
        mediaType = in.readString();
        createdAt = in.readString();
        updatedId = in.readString();
        poster = in.readString();
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(postId);
        dest.writeString(file);
        dest.writeString(mediaType);
        dest.writeString(createdAt);
        dest.writeString(updatedId);
        dest.writeString(poster);
    }
}
