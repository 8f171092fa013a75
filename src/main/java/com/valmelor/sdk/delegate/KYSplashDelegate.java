/*
 * Declares the Activity lifecycle, result, permission and back-press callbacks that a
 * splash-screen delegate receives; unlike the game delegate, it has no login, pay or report calls.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;

/**
 * 闪屏页委托, KYSplashDelegtor 把生命周期转发给它
 */
public interface KYSplashDelegate {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Activity activity);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStop();
}
