/*
 * Describes one media item by an int type, a URI string, an int id and a selection flag. It is
 * passed between Android components as a Parcelable, with fields written and read in the order
 * type, flag, URI, id.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageMedia implements Parcelable {

    private int mediaType;
    /**
     * Stored in the Parcel as one byte, 1 for true and 0 for false, and read back as true for any
     * nonzero byte.
     */
    private boolean isSelected;
    private String mUri;
    private int id;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mediaType);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.mUri);
        dest.writeInt(this.id);
    }

    public StorageMedia() {
    }

    /**
     * Must read in the same order writeToParcel writes. mUri may be null, and readString returns
     * it as null.
     */
    protected StorageMedia(Parcel in) {
        this.mediaType = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.mUri = in.readString();
        this.id = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static final Parcelable.Creator<StorageMedia> CREATOR = new Parcelable.Creator<StorageMedia>() {
        @Override
        public StorageMedia createFromParcel(Parcel source) {
            return new StorageMedia(source);
        }

        @Override
        public StorageMedia[] newArray(int size) {
            return new StorageMedia[size];
        }
    };
}
