/*
 * Holds identifiers, text, counters, original-post fields, image and video lists and a list of
 * nested CommentBean entries, each with accessors, and makes them Parcelable. The Parcel
 * constructor and writeToParcel share one sequence covering most fields, and nested comments use
 * CommentBean's own parcel format. commentsCount, originalPostUserId, verifiedUser and
 * additionalProperties are not in that sequence. A parcelled copy therefore holds them at their
 * initial values: null, null, null and an empty map.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedBean implements Parcelable {

    private Integer id;
    private Integer userId;
    /**
     * A primitive int, unlike the boxed ids, so it can never be null. writeValue boxes it, and the
     * reader's Integer cast unboxes it without meeting null, because only an int was ever written.
     */
    private int roleId;
    private Integer orginalPostId;
    private String postType;
    private String post;
    private String createdAt;
    private String updatedAt;
    private String name;
    private String userName;
    private String photo;
    /**
     * Starts empty, so getComment on a fresh bean never returns null. A parcel that carried a null
     * list replaces it with null.
     */
    private ArrayList<CommentBean> comment = new ArrayList<>();
    /**
     * Boxed, but setRepostAllowed takes a primitive, so the setter can only store true or false.
     * null comes only from the initial value or from a parcel.
     */
    private Boolean repostAllowed;
    private String rePostCount;
    private String likesCount;
    private String commentsCount;
    private boolean isLikeAllowed;
    private String repliedTo;
    private ArrayList<MediaBean> videos;
    private String isFriend;
    private String isChatActive;
    private String originalPostName;
    private String originalPostUserName;
    private String originalPostPhoto;
    private String feedUserRoleId;
    private String originalPostUserRoleId;
    private String originalPostUserId;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private ArrayList<MediaBean> images;
    /**
     * Independent of originalPostVerifiedUser, which is declared at the end of the class. The two
     * fields are set and read separately.
     */
    private String verifiedUser;

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsChatActive(String isChatActive) {
        this.isChatActive = isChatActive;
    }

    public String getFeedUserRoleId() {
        return feedUserRoleId;
    }

    public void setFeedUserRoleId(String feedUserRoleId) {
        this.feedUserRoleId = feedUserRoleId;
    }

    public String getIsChatActive() {
        return isChatActive;
    }

    public String getOriginalPostUserRoleId() {
        return originalPostUserRoleId;
    }

    public void setOriginalPostUserRoleId(String originalPostUserRoleId) {
        this.originalPostUserRoleId = originalPostUserRoleId;
    }


    public String getOriginalPostUserId() {
        return originalPostUserId;
    }

    public void setOriginalPostUserId(String originalPostUserId) {
        this.originalPostUserId = originalPostUserId;
    }

    public String getOriginalPostName() {
        return originalPostName;
    }

    public void setOriginalPostName(String originalPostName) {
        this.originalPostName = originalPostName;
    }


    public String getOriginalPostUserName() {
        return originalPostUserName;
    }

    public void setOriginalPostUserName(String originalPostUserName) {
        this.originalPostUserName = originalPostUserName;
    }

    public String getOriginalPostPhoto() {
        return originalPostPhoto;
    }

    public void setOriginalPostPhoto(String originalPostPhoto) {
        this.originalPostPhoto = originalPostPhoto;
    }

    public boolean isLikeAllowed() {
        return isLikeAllowed;
    }

    public void setLikeAllowed(boolean likeAllowed) {
        isLikeAllowed = likeAllowed;
    }

    public String getRepliedTo() {
        return repliedTo;
    }

    public void setRepliedTo(String repliedTo) {
        this.repliedTo = repliedTo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getOrginalPostId() {
        return orginalPostId;
    }

    public void setOrginalPostId(Integer orginalPostId) {
        this.orginalPostId = orginalPostId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<CommentBean> getComment() {
        return comment;
    }

    public void setComment(ArrayList<CommentBean> comment) {
        this.comment = comment;
    }

    public Boolean getRepostAllowed() {
        return repostAllowed;
    }

    public void setRepostAllowed(boolean repostAllowed) {
        this.repostAllowed = repostAllowed;
    }

    public String getRePostCount() {
        return rePostCount;
    }

    public void setRePostCount(String rePostCount) {
        this.rePostCount = rePostCount;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public ArrayList<MediaBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<MediaBean> videos) {
        this.videos = videos;
    }

    public ArrayList<MediaBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediaBean> images) {
        this.images = images;
    }

    /**
     * Rebuilds each FeedBean through the Parcel constructor. newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<FeedBean> CREATOR = new Creator<FeedBean>() {
        @Override
        public FeedBean createFromParcel(Parcel source) {
            return new FeedBean(source);
        }

        @Override
        public FeedBean[] newArray(int size) {
            return new FeedBean[size];
        }
    };

    public FeedBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Every read consumes bytes, so one missing,
     * extra or moved read misaligns every field after it.
     */
    protected FeedBean(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        roleId = (Integer) in.readValue(Integer.class.getClassLoader());
        orginalPostId = (Integer) in.readValue(Integer.class.getClassLoader());

        postType = in.readString();
        post = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        name = in.readString();

        userName = in.readString();
        photo = in.readString();
        // Each nested CommentBean runs its own Parcel constructor and consumes that entry's full
        // sequence, including its nested replies, before repostAllowed is read here.
        comment = in.createTypedArrayList(CommentBean.CREATOR);
        repostAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rePostCount = in.readString();
        likesCount = in.readString();
        // A nonzero byte means true; the writer emits only 1 or 0.
        isLikeAllowed = in.readByte() != 0;
        repliedTo = in.readString();
        videos = in.createTypedArrayList(MediaBean.CREATOR);
        images = in.createTypedArrayList(MediaBean.CREATOR);
        isFriend = in.readString();
        isChatActive = in.readString();
        originalPostName = in.readString();
        originalPostUserName = in.readString();
        originalPostPhoto = in.readString();
        feedUserRoleId = in.readString();
        originalPostUserRoleId = in.readString();
        // The last value read, matching the final write in writeToParcel. Any new field must be
        // added at the same position in both methods.
        originalPostVerifiedUser = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString and writeValue record nulls. writeTypedList writes a null marker for a null
     * list, which createTypedArrayList turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeValue(roleId);
        dest.writeValue(orginalPostId);
        dest.writeString(postType);
        dest.writeString(post);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(photo);
        // Each comment is written through CommentBean.writeToParcel, so that class owns the nested
        // format. Changing its field order changes what this stream contains.
        dest.writeTypedList(comment);
        dest.writeValue(repostAllowed);
        dest.writeString(rePostCount);
        dest.writeString(likesCount);
        dest.writeByte(isLikeAllowed ? (byte) 1 : (byte) 0);
        dest.writeString(repliedTo);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(images);
        dest.writeString(isFriend);
        dest.writeString(isChatActive);
        dest.writeString(originalPostName);
        dest.writeString(originalPostUserName);
        dest.writeString(originalPostPhoto);
        dest.writeString(feedUserRoleId);
        dest.writeString(originalPostUserRoleId);
        dest.writeString(originalPostVerifiedUser);
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getVerifiedUser() {
        return verifiedUser;
    }

    public void setVerifiedUser(String verifiedUser) {
        this.verifiedUser = verifiedUser;
    }

    /**
     * Declared after the Parcel constructor that assigns it. Java allows this, because instance
     * fields may be used in constructors and methods regardless of where they are declared.
     */
    private String originalPostVerifiedUser;

    public void setOriginalPostVerifiedUser(String originalPostVerifiedUser) {
        this.originalPostVerifiedUser = originalPostVerifiedUser;
    }

    public String getOriginalPostVerifiedUser() {
        return originalPostVerifiedUser;
    }
}
