/*
 * Reports the result of a login request: either the logged-in user or the failure message.
 */
package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.UserInfo;

/**
 * 登录回调
 */
public interface LoginCallback {

    void onSuccess(UserInfo userInfo);

    /**
     * @param message 服务器返回的错误提示
     */
    void onFailure(String message);
}
