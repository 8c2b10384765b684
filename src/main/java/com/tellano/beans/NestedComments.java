package com.tellano.beans;

/**
 * A reply in a comment thread, as NestedCommentsParser reads it.
 */
public class NestedComments {

    private int id;
    private int userId;
    private int orginalPostId;
    private String postType;
    private String post;
    private String createdAt;
    private String updatedAt;
    private String name;
    private String userName;
    private String photo;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOrginalPostId(int orginalPostId) {
        this.orginalPostId = orginalPostId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
