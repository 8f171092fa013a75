/*
 * Default game-side delegate that turns SDK requests into screens hosted by separately loaded
 * plugins. Login, payment and back-key handling share one pattern. Each asks the PluginManager
 * whether the plugin for that feature is already loaded, looked up by package name. If it is not,
 * PluginLoader loads it synchronously, and only on success is a plugin Activity started by class
 * name from the application context. Failures go back through KYInnerApi callbacks, or finish the
 * game Activity for the back key. Payment and role reporting also require a logged-in user first.
 * Most lifecycle callbacks only log.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.internal.PluginLoader;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.util.Logger;

import java.util.Map;

public class KYGameDelegateImpl implements KYGameDelegate {

    static final String TAG = "KYGameDelegateImpl";
    private static final String LOGIN_CLASS_NAME = "com.valmelor.sdk.plugin.login.LoginActivity";
    private static final String EXIT_CLASS_NAME = "com.valmelor.sdk.plugin.exit.ExitHandleAct";
    private static final String PAY_CLASS_NAME = "com.valmelor.sdk.plugin.pay.PayActivity";

    private void startExitHandle(Context context){
        Intent intent = new Intent();
        intent.setClassName(context,EXIT_CLASS_NAME);
        // The context is the application context, not an Activity, and starting an Activity from
        // such a context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startLogin(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_CLASS_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startPay(Context context, PayRequest payRequest) {
        Intent intent = new Intent();
        intent.setClassName(context, PAY_CLASS_NAME);
        intent.putExtra("PAY_REQUEST", payRequest);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求登录
     */
    @Override
    public void login() {
        Logger.d(TAG, "KYGameDelegateImpl-login: 请求登录");

        // Both the login screen and the plugin lookup use the application context, so this works
        // without any Activity being passed in.
        Context context = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(context);

        LoadedPlugin plugin = pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.login");
        if (plugin != null) {
            Logger.d(TAG, "login: 插件-login已加载，跳转登录界面。");
            startLogin(context);
        } else {
            Logger.d(TAG, "login: 插件-login未加载，快速加载插件。");
            // The plugin is loaded on the calling thread, and the screen is opened only when
            // loading reports success.
            boolean isLoaded = PluginLoader.loadLogin(context);
            if (isLoaded) {
                startLogin(context);
            } else {
                // If the login plugin cannot be loaded, the game still gets an answer, through the
                // login-failure callback, rather than silence.
                KYInnerApi.getInstance().onLoginFailure();
            }
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Only logs; no session state is cleared here.
        Logger.d(TAG, "KYGameDelegateImpl-logout: 退出登录");
    }

    /**
     * 拓展返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "KYGameDelegateImpl-onActivityResult: requestCode = " + requestCode
                + ",resultCode = " + resultCode);

    }

    /**
     * 返回键被点击
     */
    @Override
    public void onBackPressed() {
        Logger.d(TAG, "KYGameDelegateImpl-onBackPressed: 返回键被点击");

        Context context = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(context);

        // center 已加载，跳转退出处理界面
        LoadedPlugin centerPlugin = pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.center");
        // The exit-handling screen is started by class name, and it is launched only once the
        // center plugin is loaded or has just loaded.
        if (centerPlugin != null) {
            startExitHandle(context);
        }
        // 加载center成功，跳转退出处理界面
        else if (PluginLoader.loadCenter(context)) {
            startExitHandle(context);
        }
        // 加载center失败，关闭游戏界面
        else {
            // This is the fallback when the center plugin cannot be loaded: the game screen is
            // simply closed, if one is registered.
            Activity activity = KYInnerApi.getInstance().getGameActivity();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    /**
     * 启动游戏委托
     *
     * @param activity 游戏界面活动对象
     */
    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG, "KYGameDelegateImpl-onCreate: 启动游戏委托");
    }

    /**
     * 销毁游戏委托
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "KYGameDelegateImpl-onDestroy: ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "KYGameDelegateImpl-onNewIntent: ");

    }

    @Override
    public void onPause() {
        Logger.d(TAG, "KYGameDelegateImpl-onPause: ");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        Logger.d(TAG, "KYGameDelegateImpl-onRequestPermissionsResult: ");

    }

    @Override
    public void onRestart() {
        Logger.d(TAG, "KYGameDelegateImpl-onRestart: ");


    }

    @Override
    public void onResume() {
        Logger.d(TAG, "KYGameDelegateImpl-onResume: ");

    }

    @Override
    public void onStop() {
        Logger.d(TAG, "KYGameDelegateImpl-onStop: ");

    }

    /**
     * 请求支付
     *
     * @param payRequest 支付请求数据
     * @see PayRequest
     */
    @Override
    public void pay(@NonNull PayRequest payRequest) {
        Logger.d(TAG, "KYGameDelegateImpl-pay: 请求支付，支付信息：" + payRequest.toString());

        // 未登录，返回错误
        if (!KYGameSdk.isLogged()) {
            KYInnerApi.getInstance()
                    .onPayFailure(6001, "未登录");
            return;
        }

        Context context = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(context);

        // 支付插件已加载，跳转
        if (pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.pay") != null) {
            startPay(context, payRequest);
        }
        // 支付插件未加载且加载成功，跳转
        else if (PluginLoader.loadPay(context)) {
            startPay(context, payRequest);
        }
        // 加载失败，未知错误
        else {
            // Code 6007, "unknown error", is used only when the pay plugin could not be loaded.
            KYInnerApi.getInstance()
                    .onPayFailure(6007, "未知错误");
        }
    }

    /**
     * 上报创建的角色信息
     *
     * @param roleInfo 角色数据
     */
    @Override
    public void reportCreatedRole(@NonNull RoleInfo roleInfo) {
    }

    /**
     * Accepts the role id but does no work.
     */
    @Override
    public void reportEnterGame(@NonNull String roleId) {
    }

    /**
     * 请求上报角色信息
     *
     * @param roleInfo 角色信息
     */
    @Override
    public void reportRoleInfo(@NonNull RoleInfo roleInfo) {
        Logger.d(TAG, "KYGameDelegateImpl-reportRoleInfo: 请求上报角色信息，角色信息：" + roleInfo.toString());

        // 未登录，返回
        if (!KYGameSdk.isLogged()) {
            Logger.e(TAG, "reportRoleInfo: 上报游戏角色失败，未登录");
            return;
        }

        // Two keys are added to the map from toMap: isid, the release id, and issue_uid, the
        // logged-in user's id. toMap must therefore return a modifiable map.
        Map<String, Object> params = roleInfo.toMap();
        params.put("isid", KYInnerApi.getInstance()
                .releaseId());
        params.put("issue_uid", KYGameSdk.loggedUser()
                .getUserId());
        // The request is enqueued, so this method returns before the server answers. The result is
        // handled by ReportRoleCallback.
        ApiRequestFactory.getApi()
                .reportRoleInfo(params)
                .enqueue(new ReportRoleCallback(this));
    }

}
