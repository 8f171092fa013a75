/*
 * Holds the user id, name and access token from the login response; it has only getters, so the
 * JSON converter that builds it sets its fields.
 */
package com.valmelor.sdk.bean;

/**
 * <p>
 * 用户信息, 登录接口返回数据
 * </p>
 */
public class UserInfo {

    private String userId;
    private String username;
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
