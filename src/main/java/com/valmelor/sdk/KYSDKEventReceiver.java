package com.valmelor.sdk;

import com.valmelor.sdk.bean.UserInfo;

/**
 * SDK事件接收器
 */
public interface KYSDKEventReceiver {

    /**
     * 登录成功回调
     * @param userInfo 用户信息
     */
    void onLoginSuccess(UserInfo userInfo);

    /**
     * 登录失败回调
     */
    void onLoginFailure();

    /**
     * 用户登出回调
     */
    void onLogout();

    /**
     * 支付成功回调
     */
    void onPaySuccess();

    /**
     * 支付失败回调
     * @param code 错误码
     * @param error 错误提示
     */
    void onPayFailure(int code, String error);
}
