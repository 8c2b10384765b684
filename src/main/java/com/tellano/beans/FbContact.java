/*
 * Holds a contact's id, name, picture string and two separate selection markers, and makes them
 * Parcelable. isSelected is a mutable boolean that starts false. defaultSelected is an independent
 * string, and neither marker is derived from the other. Both the parcel writer and reader use the
 * order fbId, fbName, fbPic, defaultSelected, then isSelected as one byte.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FbContact implements Parcelable {

    private String fbName;
    private String fbPic;
    private String fbId;
    private boolean isSelected=false;
    private String defaultSelected;

    public String getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public FbContact() {
    }

    /**
     * This read order differs from the field declaration order. When adding a field, follow
     * writeToParcel, not the field list.
     */
    protected FbContact(Parcel in) {
        fbId = in.readString();
        fbName = in.readString();
        fbPic = in.readString();
        defaultSelected=in.readString();
        // A nonzero byte restores true. The writer only emits 1 for true and 0 for false.
        isSelected=in.readByte()!=0;
    }

    public static final Creator<FbContact> CREATOR = new Creator<FbContact>() {
        @Override
        public FbContact createFromParcel(Parcel in) {
            return new FbContact(in);
        }

        @Override
        public FbContact[] newArray(int size) {
            return new FbContact[size];
        }
    };

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFbPic() {
        return fbPic;
    }

    public void setFbPic(String fbPic) {
        this.fbPic = fbPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fbId);
        dest.writeString(fbName);
        dest.writeString(fbPic);
        dest.writeString(defaultSelected);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }
}
