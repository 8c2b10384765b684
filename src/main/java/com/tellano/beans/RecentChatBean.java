/*
 * Holds one entry of a recent-chat list as plain strings, two boolean flags and an int counter,
 * all set through setters that add no checks, so any string may be null or empty. The entry is
 * passed between Android components as a Parcelable: writeToParcel flattens the fields into a
 * fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads that same
 * sequence back.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RecentChatBean implements Parcelable {
    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastMesg() {
        return lastMesg;
    }

    public void setLastMesg(String lastMesg) {
        this.lastMesg = lastMesg;
    }

    public String getLasstTime() {
        return lasstTime;
    }

    public void setLasstTime(String lasstTime) {
        this.lasstTime = lasstTime;
    }

    public String getSentTo() {
        return sentTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSentTo(String sentTo) {
        this.sentTo = sentTo;
    }

    public String getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(String isDelivered) {
        this.isDelivered = isDelivered;
    }

    /**
     * Fields are declared after their accessors. With the no-argument constructor every string
     * starts as null, both flags start false and recentChatCounter starts at 0.
     */
    private String userPic;
    private String userName;
    private String lastMesg;
    private String lasstTime;
    /**
     * isDelivered is a String, not a boolean, so it is parcelled with writeString and any text,
     * including null, round-trips unchanged.
     */
    private String isDelivered;
    private String sentTo;
    private String name;
    private String messageType;
    private String recentUser;
    private String recentUserPic;
    private String roleId;
    private String recentUserFullName;
    /**
     * The flag fields start with "is", so their accessors are isSent/setSent and
     * isReceived/setReceived rather than repeating the prefix.
     */
    private boolean isSent;
    private boolean isReceived;
    /**
     * A plain int, so it can never be null and goes through writeInt rather than writeValue.
     */
    private int recentChatCounter;

    public int getRecentChatCounter() {
        return recentChatCounter;
    }

    public String getRecentUserFullName() {
        return recentUserFullName;
    }

    public void setRecentUserFullName(String recentUserFullName) {
        this.recentUserFullName = recentUserFullName;
    }

    public void setRecentChatCounter(int recentChatCounter) {
        this.recentChatCounter = recentChatCounter;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRecentUserPic() {
        return recentUserPic;
    }

    public void setRecentUserPic(String recentUserPic) {
        this.recentUserPic = recentUserPic;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getRecentUser() {
        return recentUser;
    }

    public void setRecentUser(String recentUser) {
        this.recentUser = recentUser;
    }



    public RecentChatBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve strings, two flag bytes and then the counter, in this exact order. The Parcel constructor must
        // read the same sequence, or every later field is shifted.
        dest.writeString(this.userPic);
        dest.writeString(this.userName);
        dest.writeString(this.lastMesg);
        dest.writeString(this.lasstTime);
        dest.writeString(this.isDelivered);
        dest.writeString(this.sentTo);
        dest.writeString(this.name);
        dest.writeString(this.messageType);
        dest.writeString(this.recentUser);
        dest.writeString(this.recentUserPic);
        dest.writeString(this.roleId);
        dest.writeString(this.recentUserFullName);
        // Each flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isSent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReceived ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recentChatCounter);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: twelve readString calls, two readByte calls,
     * then readInt. A new field must be added at the same position in both methods.
     */
    protected RecentChatBean(Parcel in) {
        this.userPic = in.readString();
        this.userName = in.readString();
        this.lastMesg = in.readString();
        this.lasstTime = in.readString();
        this.isDelivered = in.readString();
        this.sentTo = in.readString();
        this.name = in.readString();
        this.messageType = in.readString();
        this.recentUser = in.readString();
        this.recentUserPic = in.readString();
        this.roleId = in.readString();
        this.recentUserFullName = in.readString();
        // Any nonzero byte reads as true, so a written 1 comes back true and 0 comes back false.
        this.isSent = in.readByte() != 0;
        this.isReceived = in.readByte() != 0;
        this.recentChatCounter = in.readInt();
    }

    /**
     * Parcel and Intent code look up this public static field by the name CREATOR to rebuild
     * entries. newArray supplies a correctly typed array of nulls for typed-array reads.
     */
    public static final Parcelable.Creator<RecentChatBean> CREATOR = new Parcelable.Creator<RecentChatBean>() {
        @Override
        public RecentChatBean createFromParcel(Parcel source) {
            return new RecentChatBean(source);
        }

        @Override
        public RecentChatBean[] newArray(int size) {
            return new RecentChatBean[size];
        }
    };
}
