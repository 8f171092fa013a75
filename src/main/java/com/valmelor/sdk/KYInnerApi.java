/*
 * Connects the SDK's internal modules to the shared core. A lazily created singleton implements
 * KYSDKVisitor, and each visitor method forwards to SdkCore, LoginManager, OrderManager, the event
 * dispatcher or the stats dispatcher. Configuration values are read from SdkCore's config on every
 * call rather than kept here, so they reflect whatever config the core holds at that moment. Login
 * and payment results come in through the onLogin and onPay methods, which first notify registered
 * KYSDKEventReceiver instances and then record statistics.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.KYSDKVisitor;
import com.valmelor.sdk.internal.LocalServiceManager;
import com.valmelor.sdk.internal.SdkEventDispatcher;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.login.LoginManager;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.sdk.internal.pay.OrderManager;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;

import java.util.Map;

/**
 * <p>
 * SDK内部API, 用于公共功能
 * </p>
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public final class KYInnerApi implements KYSDKVisitor {

    // volatile makes the double-checked locking in getInstance correct: without it, another thread
    // could see a non-null reference before the constructor's writes are visible.
    private volatile static KYInnerApi sInstance;

    private KYInnerApi() {
    }

    public static KYInnerApi getInstance() {
        // The unlocked check skips synchronization on every call once the instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (sInstance == null) {
            synchronized (KYInnerApi.class) {
                if (sInstance == null) {
                    sInstance = new KYInnerApi();
                }
            }
        }
        return sInstance;
    }

    public static KYSplashDelegate newSplashDelegate() {
        return SdkCore.getInstance().getConfig().createSplashDelegate();
    }

    /**
     * 启动游戏主Activity
     */
    public static void startGameActivity(Activity context) {
        // Launches whatever game Activity class SdkCore holds. The given Activity serves both as
        // the Intent's context and as the launcher, so a live Activity must be passed.
        Class clazz = SdkCore.getInstance().getGameActivityClass();
        context.startActivity(new Intent(context, clazz));
    }

    @NonNull
    @Override
    public Context appContext() {
        return SdkCore.getInstance().getAppContext();
    }

    @Override
    public int appId() {
        return SdkCore.getInstance().getConfig().getAppId();
    }

    @Override
    public String appKey() {
        return SdkCore.getInstance().getConfig().getAppKey();
    }

    @Override
    public void floaterToggle() {
        SdkCore.getInstance().toggleFloater();
    }

    @Nullable
    @Override
    public Activity getGameActivity() {
        return SdkCore.getInstance().getGameActivity();
    }

    @Override
    public void login(@NonNull Map<String, Object> params, @NonNull LoginCallback callback) {
        LoginManager.login(params, callback);
    }

    @Override
    public void logout() {
        // KYGameSdk.logout only calls SdkCore.logout. This path also fires onLogout on registered
        // receivers, so internal logouts that the game must hear about should go through here.
        SdkCore.logout();
        SdkEventDispatcher.dispatchLogout();
    }

    @Override
    public void newRegister() {
        KYSDKStatsDispatcher.get().onRegister();
    }

    @Override
    public void onLoginFailure() {
        SdkEventDispatcher.dispatchLoginFailure();
    }

    @Override
    public void onLoginSuccess(@NonNull UserInfo userInfo) {
        // Receivers hear of the login first, then the stats dispatcher records it through
        // onLogged.
        SdkEventDispatcher.dispatchLoginSuccess(userInfo);
        KYSDKStatsDispatcher.get().onLogged();
    }

    @Override
    public void onPayFailure(int code, @NonNull String message) {
        SdkEventDispatcher.dispatchPayFailure(code, message);
    }

    @Override
    public void onPaySuccess(int money) {
        // money goes only to stats. Receivers get onPaySuccess with no arguments.
        SdkEventDispatcher.dispatchPaySuccess();
        KYSDKStatsDispatcher.get().onPay(money);
    }

    @Override
    public void order(@NonNull PayRequest payRequest, @NonNull OrderCallback callback) {
        OrderManager.order(payRequest, callback);
    }

    @Override
    public void order(@NonNull PayRequest payRequest, @Nullable Map<String, Object> extraParams, @NonNull OrderCallback callback) {
        OrderManager.order(payRequest, extraParams, callback);
    }

    @Override
    public int releaseId() {
        return SdkCore.getInstance().getConfig().getReleaseId();
    }

    @Override
    public String releaseKey() {
        return SdkCore.getInstance().getConfig().getReleaseKey();
    }

    @Override
    public int releaseVersion() {
        return SdkCore.getInstance().getConfig().getReleaseVersion();
    }

    @Override
    public void registerFloaterImpl(@NonNull KYFloater floaterImpl) {
        SdkCore.getInstance().registerFloater(floaterImpl);
    }

    @Override
    public void stopLocalServices(Context context) {
        LocalServiceManager.stopServices(context);
    }

    @Override
    public void updateFloater() {
        SdkCore.getInstance().updateFloater();
    }
}
