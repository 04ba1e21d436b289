/*
 * Holds the user's fields as Gson fills them from a login response; uid and auth have only
 * getters, while nickname and photo can be changed after login.
 */
package com.wf.wfHouse.module.user.entity;

/**
 * The logged-in user and the token its requests carry.
 */
public class UserEntity {
    private String uid;
    private String auth;
    private String nickname;
    private String mobile;
    private String photo;

    public String getUid() {
        return uid;
    }

    public String getAuth() {
        return auth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
