package com.tellano.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user in a FilterUserResponse, read with Gson from the server's user object.
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("userimage")
    @Expose
    private String userimage;
    @SerializedName("role_id")
    @Expose
    private Integer roleId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserimage() {
        return userimage;
    }

    public Integer getRoleId() {
        return roleId;
    }
}
