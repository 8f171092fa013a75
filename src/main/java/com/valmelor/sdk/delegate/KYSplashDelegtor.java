/*
 * Launch Activity that forwards its lifecycle, result, permission and back-key callbacks to a
 * splash delegate obtained from KYInnerApi. In onCreate it first asks KYInnerApi for the game
 * Activity; if one is already registered, this screen closes itself at once and no delegate is
 * ever created. That is why the forwarding methods check the delegate for null before calling it.
 * Otherwise the delegate is created, handed this Activity, and from then on decides what the
 * screen shows.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.Logger;

public final class KYSplashDelegtor extends Activity {

    private final static String TAG = "KYSplashDelegtor";

    private KYSplashDelegate mDelegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mDelegate) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes this screen on its own;
        // only the delegate reacts to it.
        if (null != mDelegate) {
            mDelegate.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null game Activity means the game screen is already up, so the splash and its
        // loading work are skipped.
        Activity gameActivity = KYInnerApi.getInstance().getGameActivity();
        if (gameActivity != null) {
            // 已启动游戏界面，不加载闪屏页
            Logger.d(TAG, "onCreate: 游戏界面存在，不加载闪屏。");
            finish();
            return;
        }

        // The delegate is created only after that check, so it exists only when the splash is
        // really shown; it receives this Activity to build its UI on.
        mDelegate = KYInnerApi.newSplashDelegate();
        mDelegate.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDelegate) {
            mDelegate.onDestroy();
        }
        // Dropping the reference after onDestroy has been forwarded means no later call can reach
        // the delegate.
        mDelegate = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != mDelegate) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mDelegate) {
            mDelegate.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mDelegate) {
            mDelegate.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mDelegate) {
            mDelegate.onStop();
        }
    }
}
