package com.tellano.beans;

/**
 * A friend in the chat's friends list (friends/all), as MyJauntierParser reads it.
 */
public class JauntiersBean {

    private int friendId;
    private int id;
    private String mobile;
    private String name;
    private String userName;
    private String userImage;
    private String roleId;

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
