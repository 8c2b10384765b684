package com.tellano.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of feed/edit, with the keys feed/add takes (see PostFeedActivity).
 */
public class PostData {

    @SerializedName("post")
    @Expose
    private String post;
    @SerializedName("post_id")
    @Expose
    private Integer postId;
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("long")
    @Expose
    private double lng;
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("post_type")
    @Expose
    private String postType;

    public void setPost(String post) {
        this.post = post;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLong(double lng) {
        this.lng = lng;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }
}
