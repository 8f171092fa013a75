/*
 * Internal SDK surface: identity values from configuration, login and payment requests with their
 * result hooks, floater control, and access to the game activity and the application context.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.pay.OrderCallback;

import java.util.Map;

public interface KYSDKVisitor {

    /**
     * Read by GameUpdater.checkVersion to request the version for this release.
     */
    int releaseId();

    int appId();

    String releaseKey();

    String appKey();

    int releaseVersion();

    void stopLocalServices(Context context);

    /**
     * 登录接口
     *
     * @param params   登录请求参数
     * @param callback 登录回调
     */

    void login(@NonNull Map<String, Object> params, @NonNull LoginCallback callback);

    void newRegister();

    void onLoginSuccess(@NonNull UserInfo userInfo);

    void onLoginFailure();

    /**
     * 登出当前登录的游戏账号
     */

    void logout();

    void floaterToggle();

    /**
     * 支付接口
     *
     * @param payRequest 支付请求参数
     * @param callback   支付回调
     */

    void order(@NonNull PayRequest payRequest, @NonNull OrderCallback callback);

    /**
     * Same as the two-argument order, plus an optional map of extra request data.
     */
    void order(@NonNull PayRequest payRequest, @Nullable Map<String, Object> extra, @NonNull OrderCallback callback);

    void onPaySuccess(int money);

    void onPayFailure(int code, @NonNull String message);

    /**
     * 注册游戏实现悬浮球功能的接口
     *
     * @param floater 游戏悬浮球接口实现
     */

    void registerFloaterImpl(@NonNull KYFloater floater);

    void updateFloater();

    /**
     * May be null, so callers must check it before use.
     */
    @Nullable
    Activity getGameActivity();

    @NonNull
    Context appContext();
}
