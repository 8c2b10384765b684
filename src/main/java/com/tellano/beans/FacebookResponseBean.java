package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Facebook profile of a Facebook log-in (NewLayout), kept as Gson JSON in AppSharedPreference
 * and handed to the sign-up and profile screens as a Parcelable.
 */
public class FacebookResponseBean implements Parcelable {

    private String accessToken;
    private String userId;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String birthday;
    private String agerange;
    private String timezone;
    private String verified;
    private String updatedtime;
    private String locale;
    private String photolink;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setUpdatedtime(String updatedtime) {
        this.updatedtime = updatedtime;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPhotolink() {
        return photolink;
    }

    public void setPhotolink(String photolink) {
        this.photolink = photolink;
    }

    public FacebookResponseBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected FacebookResponseBean(Parcel in) {
        accessToken = in.readString();
        userId = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        gender = in.readString();
        birthday = in.readString();
        agerange = in.readString();
        timezone = in.readString();
        verified = in.readString();
        updatedtime = in.readString();
        locale = in.readString();
        photolink = in.readString();
    }

    public static final Creator<FacebookResponseBean> CREATOR = new Creator<FacebookResponseBean>() {
        @Override
        public FacebookResponseBean createFromParcel(Parcel source) {
            return new FacebookResponseBean(source);
        }

        @Override
        public FacebookResponseBean[] newArray(int size) {
            return new FacebookResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(agerange);
        dest.writeString(timezone);
        dest.writeString(verified);
        dest.writeString(updatedtime);
        dest.writeString(locale);
        dest.writeString(photolink);
    }
}
