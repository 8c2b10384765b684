package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellano.Model.CertificationModel;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;

import java.util.ArrayList;

/**
 * A user as the app knows it: the signed-in user's profile, which is stored as Gson JSON in
 * AppSharedPreference, and any other user shown in lists, search and chat, handed between screens
 * as a Parcelable. UserParser, OTPActivity and ProfileEditActivity fill it from the server's user
 * object.
 */
public class UserBean implements Parcelable {

    private int id;
    private String name;
    private String userName;
    private String email;
    private String mobile;
    private String bioData;
    private String dob;
    private String gender;
    private String photo;
    private String address;
    private String city;
    private String state;
    private String country;
    private String displayName;
    private String facebook;
    private String foursquare;
    private String instagram;
    private String github;
    private String google;
    private String linkedin;
    private String twitter;
    private int promotion;
    private String createdAt;
    private String imageurl;
    private String updatedAt;
    private int notification;
    private String isProfileCompleteed;
    private String isInvitationCompleted;
    private String rememberToken;
    private String isFriend;
    private String isFollowing;
    private String isBlock;
    private int follower;
    private int following;
    private String wallImage;
    private String userImage;
    private String verifiedUser;
    private int roleId;
    /**
     * The position is not kept in the stored profile (transient): UserParser reads a missing lat
     * or long as NaN, which Gson refuses to write.
     */
    private transient double lat;
    private transient double lng;
    private String addressOfHeadOffice;
    private int team_size;
    private int totalTravelExperience;
    private String countryImage;
    private ArrayList<Destination> destinationOfInterest;
    private ArrayList<Destination> destinationOfService;
    private ArrayList<Destination> whishlist;
    private ArrayList<CountryBean> countryOfServices;
    private ArrayList<CountryBean> countryOfIntrests;
    private ArrayList<OfferBean> serviceToOffer;
    private ArrayList<OfferBean> travllerExperiences;
    private ArrayList<ExperienceModel> supplierExperience;
    private ArrayList<CertificationModel> certificationModels;
    private ArrayList<FeedBean> mFeedList;
    /**
     * Which list of a global search the user came from (GlobalSearchParser sets one of the two).
     */
    private boolean fromFullname;
    private boolean fromUserName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBioData() {
        return bioData;
    }

    public void setBioData(String bioData) {
        this.bioData = bioData;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFoursquare(String foursquare) {
        this.foursquare = foursquare;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setGithub(String github) {
        this.github = github;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public String getIsProfileCompleteed() {
        return isProfileCompleteed;
    }

    public void setIsProfileCompleteed(String isProfileCompleteed) {
        this.isProfileCompleteed = isProfileCompleteed;
    }

    public void setIsInvitationCompleted(String isInvitationCompleted) {
        this.isInvitationCompleted = isInvitationCompleted;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(String isBlock) {
        this.isBlock = isBlock;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public String getWallImage() {
        return wallImage;
    }

    public void setWallImage(String wallImage) {
        this.wallImage = wallImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(String verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddressOfHeadOffice() {
        return addressOfHeadOffice;
    }

    public void setAddressOfHeadOffice(String addressOfHeadOffice) {
        this.addressOfHeadOffice = addressOfHeadOffice;
    }

    public int getTeam_size() {
        return team_size;
    }

    public void setTeam_size(int team_size) {
        this.team_size = team_size;
    }

    public int getTotalTravelExperience() {
        return totalTravelExperience;
    }

    public void setTotalTravelExperience(int totalTravelExperience) {
        this.totalTravelExperience = totalTravelExperience;
    }

    public void setCountryImage(String countryImage) {
        this.countryImage = countryImage;
    }

    public ArrayList<Destination> getDestinationOfInterest() {
        return destinationOfInterest;
    }

    public void setDestinationOfInterest(ArrayList<Destination> destinationOfInterest) {
        this.destinationOfInterest = destinationOfInterest;
    }

    public ArrayList<Destination> getDestinationOfService() {
        return destinationOfService;
    }

    public void setDestinationOfService(ArrayList<Destination> destinationOfService) {
        this.destinationOfService = destinationOfService;
    }

    public ArrayList<Destination> getWhishlist() {
        return whishlist;
    }

    public void setWhishlist(ArrayList<Destination> whishlist) {
        this.whishlist = whishlist;
    }

    public ArrayList<CountryBean> getCountryOfServices() {
        return countryOfServices;
    }

    public void setCountryOfServices(ArrayList<CountryBean> countryOfServices) {
        this.countryOfServices = countryOfServices;
    }

    public ArrayList<CountryBean> getCountryOfIntrests() {
        return countryOfIntrests;
    }

    public void setCountryOfIntrests(ArrayList<CountryBean> countryOfIntrests) {
        this.countryOfIntrests = countryOfIntrests;
    }

    public ArrayList<OfferBean> getServiceToOffer() {
        return serviceToOffer;
    }

    public void setServiceToOffer(ArrayList<OfferBean> serviceToOffer) {
        this.serviceToOffer = serviceToOffer;
    }

    public ArrayList<OfferBean> getTravllerExperiences() {
        return travllerExperiences;
    }

    public void setTravllerExperiences(ArrayList<OfferBean> travllerExperiences) {
        this.travllerExperiences = travllerExperiences;
    }

    public ArrayList<ExperienceModel> getSupplierExperience() {
        return supplierExperience;
    }

    public void setSupplierExperience(ArrayList<ExperienceModel> supplierExperience) {
        this.supplierExperience = supplierExperience;
    }

    public ArrayList<CertificationModel> getCertificationModels() {
        return certificationModels;
    }

    public void setCertificationModels(ArrayList<CertificationModel> certificationModels) {
        this.certificationModels = certificationModels;
    }

    public void setmFeedList(ArrayList<FeedBean> mFeedList) {
        this.mFeedList = mFeedList;
    }

    public void setFromFullname(boolean fromFullname) {
        this.fromFullname = fromFullname;
    }

    public boolean isFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(boolean fromUserName) {
        this.fromUserName = fromUserName;
    }

    public UserBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected UserBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        userName = in.readString();
        email = in.readString();
        mobile = in.readString();
        bioData = in.readString();
        dob = in.readString();
        gender = in.readString();
        photo = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        displayName = in.readString();
        facebook = in.readString();
        foursquare = in.readString();
        instagram = in.readString();
        github = in.readString();
        google = in.readString();
        linkedin = in.readString();
        twitter = in.readString();
        promotion = in.readInt();
        createdAt = in.readString();
        imageurl = in.readString();
        updatedAt = in.readString();
        notification = in.readInt();
        isProfileCompleteed = in.readString();
        isInvitationCompleted = in.readString();
        rememberToken = in.readString();
        isFriend = in.readString();
        isFollowing = in.readString();
        isBlock = in.readString();
        follower = in.readInt();
        following = in.readInt();
        wallImage = in.readString();
        userImage = in.readString();
        verifiedUser = in.readString();
        roleId = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        addressOfHeadOffice = in.readString();
        team_size = in.readInt();
        totalTravelExperience = in.readInt();
        countryImage = in.readString();
        destinationOfInterest = in.createTypedArrayList(Destination.CREATOR);
        destinationOfService = in.createTypedArrayList(Destination.CREATOR);
        whishlist = in.createTypedArrayList(Destination.CREATOR);
        countryOfServices = in.createTypedArrayList(CountryBean.CREATOR);
        countryOfIntrests = in.createTypedArrayList(CountryBean.CREATOR);
        serviceToOffer = in.createTypedArrayList(OfferBean.CREATOR);
        travllerExperiences = in.createTypedArrayList(OfferBean.CREATOR);
        supplierExperience = in.createTypedArrayList(ExperienceModel.CREATOR);
        certificationModels = in.createTypedArrayList(CertificationModel.CREATOR);
        mFeedList = in.createTypedArrayList(FeedBean.CREATOR);
        fromFullname = in.readByte() != 0;
        fromUserName = in.readByte() != 0;
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(bioData);
        dest.writeString(dob);
        dest.writeString(gender);
        dest.writeString(photo);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(displayName);
        dest.writeString(facebook);
        dest.writeString(foursquare);
        dest.writeString(instagram);
        dest.writeString(github);
        dest.writeString(google);
        dest.writeString(linkedin);
        dest.writeString(twitter);
        dest.writeInt(promotion);
        dest.writeString(createdAt);
        dest.writeString(imageurl);
        dest.writeString(updatedAt);
        dest.writeInt(notification);
        dest.writeString(isProfileCompleteed);
        dest.writeString(isInvitationCompleted);
        dest.writeString(rememberToken);
        dest.writeString(isFriend);
        dest.writeString(isFollowing);
        dest.writeString(isBlock);
        dest.writeInt(follower);
        dest.writeInt(following);
        dest.writeString(wallImage);
        dest.writeString(userImage);
        dest.writeString(verifiedUser);
        dest.writeInt(roleId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(addressOfHeadOffice);
        dest.writeInt(team_size);
        dest.writeInt(totalTravelExperience);
        dest.writeString(countryImage);
        dest.writeTypedList(destinationOfInterest);
        dest.writeTypedList(destinationOfService);
        dest.writeTypedList(whishlist);
        dest.writeTypedList(countryOfServices);
        dest.writeTypedList(countryOfIntrests);
        dest.writeTypedList(serviceToOffer);
        dest.writeTypedList(travllerExperiences);
        dest.writeTypedList(supplierExperience);
        dest.writeTypedList(certificationModels);
        dest.writeTypedList(mFeedList);
        dest.writeByte(fromFullname ? (byte) 1 : (byte) 0);
        dest.writeByte(fromUserName ? (byte) 1 : (byte) 0);
    }
}
