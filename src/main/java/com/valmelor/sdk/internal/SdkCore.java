/*
 * A process-wide singleton that holds the application context, the game Activity class and
 * instance, the configuration, the logged-in user and the floater, and routes the game's static
 * calls to a KYGameDelegate. The order of calls matters: attachBaseContext or init sets the
 * context and config, and the game Activity's onCreate builds the delegate. Only after that may
 * login, pay, reports or other lifecycle calls run, because each one dereferences the delegate.
 * Resume and pause also feed the stats dispatcher and DurationStats.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.stats.DurationStats;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.util.Logger;

/**
 * <p>
 * SDK 核心: 保存应用、游戏界面、配置和已登录用户, 把游戏的调用转发给游戏委托
 * </p>
 */
public final class SdkCore {

    private static final String TAG = "SdkCore";

    /**
     * It is created eagerly at class load, so getInstance needs no locking.
     */
    private static final SdkCore sInstance = new SdkCore();

    private final SdkConfig config = new SdkConfig();
    private Context appContext;
    private Class<?> gameActivityClass;
    private Activity gameActivity;
    private KYGameDelegate gameDelegate;
    private KYFloater floater;
    /**
     * It is volatile so that a user set or cleared on one thread is seen by isLogged and
     * loggedUser on any other thread.
     */
    private volatile UserInfo loggedUser;
    private boolean forceXKLogin;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return sInstance;
    }

    /**
     * This lets config read a context before init runs; init sets both again with the Application.
     */
    public static void attachBaseContext(Context context) {
        sInstance.appContext = context;
        sInstance.config.setContext(context);
    }

    public static void init(Application application, Class<?> gameActivityClazz) {
        Logger.d(TAG, "init: 初始化 SDK");
        sInstance.appContext = application;
        sInstance.gameActivityClass = gameActivityClazz;
        sInstance.config.setContext(application);
        // The application delegate comes from config and receives onCreate before the stats
        // dispatcher starts.
        sInstance.config.createApplicationDelegate().onCreate(application);
        KYSDKStatsDispatcher.get().init(application);
        KYSDKStatsDispatcher.get().onAppStart();
    }

    public static boolean isLogged() {
        return sInstance.loggedUser != null;
    }

    public static UserInfo loggedUser() {
        return sInstance.loggedUser;
    }

    public static void login() {
        sInstance.gameDelegate.login();
    }

    public static void logout() {
        // The user is cleared first, so isLogged already returns false while the delegate handles
        // logout.
        sInstance.loggedUser = null;
        sInstance.gameDelegate.logout();
    }

    public static void pay(PayRequest payRequest) {
        // validate returns a message for a bad request and null for a good one. A bad request is
        // reported as failure 6002 with that message and never reaches the delegate.
        String error = payRequest.validate();
        if (error != null) {
            KYInnerApi.getInstance().onPayFailure(6002, error);
            return;
        }
        sInstance.gameDelegate.pay(payRequest);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        sInstance.gameDelegate.reportRoleInfo(roleInfo);
    }

    public static void reportCreatedRole(RoleInfo roleInfo) {
        sInstance.gameDelegate.reportCreatedRole(roleInfo);
    }

    public static void reportEnterGame(String roleId) {
        sInstance.gameDelegate.reportEnterGame(roleId);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        sInstance.gameActivity = activity;
        // A new delegate is created for each game Activity instance and replaces any earlier one;
        // every later forwarding call uses it.
        sInstance.gameDelegate = sInstance.config.createGameDelegate();
        sInstance.gameDelegate.onCreate(activity);
    }

    public static void onResume() {
        sInstance.gameDelegate.onResume();
        KYSDKStatsDispatcher.get().onGameResume(sInstance.gameActivity);
        // DurationStats is marked on each resume and reported on each pause, so these two calls
        // must stay paired across the lifecycle methods.
        DurationStats.recordResumeTime();
    }

    public static void onPause() {
        sInstance.gameDelegate.onPause();
        KYSDKStatsDispatcher.get().onGamePause(sInstance.gameActivity);
        DurationStats.reportGameDuration();
    }

    public static void onStop() {
        sInstance.gameDelegate.onStop();
    }

    public static void onDestroy() {
        sInstance.gameDelegate.onDestroy();
        // The Activity reference is dropped after the delegate's onDestroy so that the destroyed
        // screen is not held; the delegate itself stays until the next onCreate.
        sInstance.gameActivity = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sInstance.gameDelegate.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sInstance.gameDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Intent intent) {
        sInstance.gameDelegate.onNewIntent(intent);
    }

    public static void onReStart() {
        sInstance.gameDelegate.onRestart();
    }

    /**
     * The game's exit request reaches the delegate as a back press.
     */
    public static void onExit() {
        sInstance.gameDelegate.onBackPressed();
    }

    public SdkConfig getConfig() {
        return config;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Class<?> getGameActivityClass() {
        return gameActivityClass;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setLoggedUser(UserInfo userInfo) {
        loggedUser = userInfo;
    }

    public void setForceXKLogin(boolean forceXKLogin) {
        this.forceXKLogin = forceXKLogin;
    }

    /**
     * Only one floater is kept, so a later registration replaces the earlier one.
     */
    public void registerFloater(KYFloater floater) {
        this.floater = floater;
    }

    /**
     * Both floater calls do nothing until a floater has been registered.
     */
    public void toggleFloater() {
        if (floater != null) {
            floater.toggle();
        }
    }

    public void updateFloater() {
        if (floater != null) {
            floater.update();
        }
    }
}
