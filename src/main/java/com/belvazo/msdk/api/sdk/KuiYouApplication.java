/*
 * Application subclass that hooks the SDK into the app process: attachBaseContext hands over the
 * base context, then onCreate enables SDK logging and initializes it with UnityPlayerActivity as
 * the activity class.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Application;
import android.content.Context;

import com.obmelor.xianxia.UnityPlayerActivity;
import com.valmelor.sdk.KYGameSdk;

/**
 * 快游SDK的application，负责SDK的初始化
 */
public class KuiYouApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KYGameSdk.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KYGameSdk.setLogEnabled(true);
        KYGameSdk.init(this, UnityPlayerActivity.class);
    }
}
