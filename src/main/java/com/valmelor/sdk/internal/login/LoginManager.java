/*
 * Sends the login parameters to the login endpoint. On success it sets the user in SdkCore, saves
 * the user and a login record in the background, and then tells the caller; on failure it passes
 * the error message on. The password and mobile number are read back from the same parameter map
 * that was sent.
 */
package com.valmelor.sdk.internal.login;

import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.data.KYSDKRepository;
import com.valmelor.sdk.internal.data.LoggedUser;
import com.valmelor.sdk.internal.data.LoginRecord;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.internal.http.HttpCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.util.Logger;

import java.util.Map;

/**
 * 登录: 请求登录接口, 成功后保存已登录用户和登录记录
 */
public final class LoginManager {

    private static final String TAG = "LoginManager";

    private LoginManager() {
    }

    public static void login(@NonNull final Map<String, Object> params, @NonNull final LoginCallback callback) {
        ApiRequestFactory.getApi()
                .login(params)
                .enqueue(new HttpCallback<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo userInfo) {
                        Logger.d(TAG, "login: 登录成功 username = " + userInfo.getUsername());
                        // The user is set before the callback, so isLogged is already true when
                        // callback.onSuccess runs.
                        SdkCore.getInstance().setLoggedUser(userInfo);
                        // These casts throw ClassCastException if password or mobile was put in as
                        // a non-String; a missing key gives null.
                        saveUser(userInfo, (String) params.get("password"), (String) params.get("mobile"));
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    protected void onFailure(ResponseError error) {
                        Logger.e(TAG, "login: 登录失败 " + error);
                        // The message can be null when the server's error JSON has no message
                        // field.
                        callback.onFailure(error.getMessage());
                    }
                });
    }

    private static void saveUser(UserInfo userInfo, String password, String mobile) {
        final LoggedUser loggedUser = new LoggedUser(userInfo.getUserId(), userInfo.getUsername(), password, null);
        // The stored login time is the device clock at save time, not a server value.
        final LoginRecord loginRecord = new LoginRecord(userInfo.getUsername(), mobile, userInfo.getUserId(),
                userInfo.getAccessToken(), KYInnerApi.getInstance().appId(), System.currentTimeMillis());
        // The database inserts run on a new thread so the main thread is not blocked.
        // callback.onSuccess does not wait for them, so the records may not be stored yet when the
        // caller reacts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KYSDKRepository.insertLoggedUser(loggedUser);
                KYSDKRepository.insertLoginRecord(loginRecord);
            }
        }).start();
    }
}
