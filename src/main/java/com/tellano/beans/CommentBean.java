/*
 * Carries a flat set of text, numeric and flag fields, plus image lists, video lists and a list of
 * nested entries of the same type, each with a getter and a setter. The class is Parcelable so an
 * instance can pass between Android components. The Parcel constructor and writeToParcel move
 * every field in one fixed sequence, and CREATOR rebuilds instances from that stream. The nested
 * list is parcelled with CommentBean.CREATOR, so a whole tree of entries is flattened and rebuilt
 * recursively.
 */
package com.tellano.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentBean implements Parcelable {

    private String isFriend;

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
/**
 * Starts as an empty list, so getComment on a fresh bean never returns null. setComment, or a
 * parcel that carried a null list, can still make it null.
 */
private ArrayList<CommentBean> comment = new ArrayList<>();
    public ArrayList<CommentBean> getComment() {
        return comment;
    }

    public void setComment(ArrayList<CommentBean> comment) {
        this.comment = comment;
    }

    /**
     * images and videos start as null, unlike comment, so callers must check them before
     * iterating.
     */
    private ArrayList<MediaBean> images;
    public ArrayList<MediaBean> getImages() {
        return images;
    }
    public void setImages(ArrayList<MediaBean> images) {
        this.images = images;
    }

    private ArrayList<MediaBean> videos;

    public ArrayList<MediaBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<MediaBean> videos) {
        this.videos = videos;
    }


    private String repliedTo;
    /**
     * A primitive, so it defaults to false and is parcelled as a single byte instead of through
     * writeValue.
     */
    private boolean isLikeAllowed;


    public String getRepliedTo() {
        return repliedTo;
    }

    public void setRepliedTo(String repliedTo) {
        this.repliedTo = repliedTo;
    }



    public boolean isLikeAllowed() {
        return isLikeAllowed;
    }

    public void setLikeAllowed(boolean likeAllowed) {
        isLikeAllowed = likeAllowed;
    }



    private String likesCount;
    private String rePostCount;
    /**
     * Boxed, so it can hold null as a third state alongside true and false. writeValue and
     * readValue carry that null through a parcel unchanged.
     */
    private Boolean repostAllowed;
    private String photo;
    private String userName;
    private String name;
    private String updatedAt;
    private String createdAt;
    private String post;
    private String postType;
    /**
     * orginalPostId, userId and id are boxed and go through writeValue. An absent id therefore
     * survives a parcel as null instead of turning into 0.
     */
    private Integer orginalPostId;
    private Integer userId;
    private Integer id;
    private String     isChatActive;
   /**
    * Kept as a string like the other counters, so any arithmetic needs the caller to parse it
    * first.
    */
   private String commentCount;




    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getRePostCount() {
        return rePostCount;
    }

    public void setRePostCount(String rePostCount) {
        this.rePostCount = rePostCount;
    }

    public Boolean getRepostAllowed() {
        return repostAllowed;
    }

    public void setRepostAllowed(Boolean repostAllowed) {
        this.repostAllowed = repostAllowed;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public Integer getOrginalPostId() {
        return orginalPostId;
    }

    public void setOrginalPostId(Integer orginalPostId) {
        this.orginalPostId = orginalPostId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    private String feedUserRoleId;
    private String originalPostUserRoleId;
    private String originalPostUserId;
    private String originalPostName;
    private String originalPostUserName;
    private String originalPostPhoto;


    public String getFeedUserRoleId() {
        return feedUserRoleId;
    }

    public void setFeedUserRoleId(String feedUserRoleId) {
        this.feedUserRoleId = feedUserRoleId;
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

    public static Creator<CommentBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android finds this public static final field by name when it unparcels the type. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
    /**
     * Used for building a bean field by field. Of the three lists, only comment is non-null after
     * this constructor.
     */
    public CommentBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving one
     * field here without the same change there shifts every later read.
     */
    protected CommentBean(Parcel in) {
        // readValue returns null wherever writeValue was given null, so the cast keeps a missing
        // id as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
          orginalPostId = (Integer) in.readValue(Integer.class.getClassLoader());
        postType= in.readString();
        post = in.readString();
        isFriend=in.readString();
        isChatActive=in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        name = in.readString();

        userName = in.readString();
        photo = in.readString();
        repostAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rePostCount = in.readString();
        likesCount = in.readString();
        commentCount= in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isLikeAllowed = in.readByte() != 0;
        repliedTo = in.readString();
        videos = in.createTypedArrayList(MediaBean.CREATOR);
        images = in.createTypedArrayList(MediaBean.CREATOR);
        // A recursive read. Each nested entry runs this same constructor and consumes its own full
        // field sequence, including its own nested list, before the outer read continues with
        // originalPostName.
        comment=in.createTypedArrayList(CommentBean.CREATOR);
        originalPostName=in.readString();
        originalPostUserName=in.readString();
        originalPostPhoto=in.readString();

        feedUserRoleId = in.readString();
        originalPostUserRoleId = in.readString();
        originalPostUserId = in.readString();

    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeValue(orginalPostId);
        dest.writeString(postType);
        dest.writeString(post);
        dest.writeString(isFriend);
        dest.writeString(isChatActive);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(photo);
        dest.writeValue(repostAllowed);
        dest.writeString(rePostCount);
        dest.writeString(likesCount);
        dest.writeString(commentCount);
        dest.writeByte(isLikeAllowed ? (byte) 1 : (byte) 0);
        dest.writeString(repliedTo);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(images);
        // Each element writes itself through this same method, so a deep reply tree produces a
        // parcel that grows with every nested level.
        dest.writeTypedList(comment);
        dest.writeString(originalPostName);
        dest.writeString(originalPostUserName);
        dest.writeString(originalPostPhoto);
        dest.writeString(feedUserRoleId);
        dest.writeString(originalPostUserRoleId);
        dest.writeString(originalPostUserId);
    }

    public String getIsChatActive() {
        return isChatActive;
    }

    public void setIsChatActive(String isChatActive) {
        this.isChatActive = isChatActive;
    }
}
