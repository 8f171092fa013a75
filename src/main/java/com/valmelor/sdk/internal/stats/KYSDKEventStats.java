/*
 * Lists the hooks a stats backend implements: init with a context, app start, login, registration,
 * payment amount, and game resume and pause.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

/**
 * 统计事件接口
 */
public interface KYSDKEventStats {

    void init(Context context);

    void onAppStart();

    void onLogged();

    void onRegister();

    void onPay(int money);

    void onGameResume(Activity activity);

    void onGamePause(Activity activity);
}
