package com.evvenix.model;

/**
 * 第三方登录结果. The share layer fills the slots as: avatarUrl the nickname, nickname the token,
 * accessToken the avatar, expiresIn the gender, gender the platform name, userId the platform user id.
 */
public class ThirdLoginModel {
    private String avatarUrl;
    private String userId;
    private String gender;
    private String nickname;
    private String accessToken;
    private String expiresIn;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
