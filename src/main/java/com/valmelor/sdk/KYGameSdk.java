package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.util.Logger;

/**
 * <p>
 * 游戏 SDK 管理类
 * </p>
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public final class KYGameSdk {

    // Holds static entry points only; the private constructor keeps it from being instantiated.
    private KYGameSdk() {
    }

    /**
     * 绑定 BaseContext
     *
     * @param context {@link Context}
     */
    public static void attachBaseContext(@NonNull Context context) {
        // Forwards unchanged to SdkCore.attachBaseContext, with no checks of its own.
        SdkCore.attachBaseContext(context);
    }

    /**
     * 初始化 SDK
     *
     * @param application {@link Application}
     * @param gameActivityClazz 游戏主界面类型
     */
    public static void init(@NonNull Application application, @NonNull Class<?> gameActivityClazz) {
        // gameActivityClazz is handed to SdkCore together with the application.
        SdkCore.init(application, gameActivityClazz);
    }

    /**
     * 设置是否显示日志信息
     *
     * @param enabled 是否显示日志信息
     */
    public static void setLogEnabled(boolean enabled) {
        Logger.enabled(enabled);
    }

    /**
     * 判断用户是否已登录
     *
     * @return 已登录 : true, 未登录 : false
     */
    public static boolean isLogged() {
        return SdkCore.isLogged();
    }

    /**
     * 获取已登录的用户信息
     *
     * @return {@link UserInfo}
     */
    public static UserInfo loggedUser() {
        return SdkCore.loggedUser();
    }

    /**
     * 登录
     *
     * <p>
     * 若当前已登录, 则不会重新登录
     * </p>
     */
    public static void login() {
        // Login is skipped while a user is logged in, so calling it again in that state reaches
        // nothing in SdkCore.
        if (!isLogged()) {
            SdkCore.login();
        }
    }

    /**
     * 登出
     */
    public static void logout() {
        // Only SdkCore.logout runs here. KYInnerApi.logout also dispatches the logout event to
        // registered receivers.
        SdkCore.logout();
    }

    /**
     * 上报用户角色信息
     *
     * @param roleInfo {@link RoleInfo}
     */
    public static void reportRoleInfo(@NonNull RoleInfo roleInfo) {
        SdkCore.reportRoleInfo(roleInfo);
    }

    /**
     * 上报创建角色事件
     *
     * @param roleInfo {@link RoleInfo}
     */
    public static void reportCreatedRole(@NonNull RoleInfo roleInfo) {
        SdkCore.reportCreatedRole(roleInfo);
    }

    /**
     * 上报进入游戏世界
     *
     * @param roleId 角色 ID
     */
    public static void reportEnterGame(@NonNull String roleId) {
        SdkCore.reportEnterGame(roleId);
    }

    /**
     * 支付
     *
     * @param payRequest {@link PayRequest}
     */
    public static void pay(@NonNull PayRequest payRequest) {
        SdkCore.pay(payRequest);
    }

    /*
     *
     * 生命周期托管方法
     *
     */

    /**
     * @see Activity#onCreate(Bundle)
     */
    public static void onCreate(@NonNull Activity context, @Nullable Bundle savedInstanceState) {
        // Each lifecycle method forwards to the SdkCore method of the same name. The host activity
        // calls it from the matching Activity callback named in its @see tag.
        SdkCore.onCreate(context, savedInstanceState);
    }

    /**
     * @see Activity#onResume()
     */
    public static void onResume() {
        SdkCore.onResume();
    }

    /**
     * @see Activity#onStop()
     */
    public static void onStop() {
        SdkCore.onStop();
    }

    /**
     * @see Activity#onPause()
     */
    public static void onPause() {
        SdkCore.onPause();
    }

    /**
     * @see Activity#onDestroy()
     */
    public static void onDestroy() {
        SdkCore.onDestroy();
    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SdkCore.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        // permissions and grantResults are passed on as received, with no null check here.
        SdkCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @see Activity#onNewIntent(Intent)
     */
    public static void onNewIntent(@Nullable Intent newIntent) {
        SdkCore.onNewIntent(newIntent);
    }

    /**
     * @see Activity#onRestart()
     */
    public static void onReStart() {
        SdkCore.onReStart();
    }

    /*
     *
     * SDK 相关
     *
     */

    /**
     * 注册 SDK 事件接收器.
     *
     * @param receiver {@link KYSDKEventReceiver}
     */
    public static void registerSDKEventReceiver(@NonNull KYSDKEventReceiver receiver) {
        // Receivers get login, logout and pay events through SdkEventDispatcher.
        SdkEventDispatcher.register(receiver);
    }

    /**
     * 退出游戏
     */
    public static void onExit() {
        // Exit is forwarded straight to SdkCore, without the logged-in check that login applies.
        SdkCore.onExit();
    }

}
