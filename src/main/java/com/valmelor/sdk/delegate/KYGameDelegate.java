/*
 * Declares what the game screen's delegate must handle: the game-facing calls (login, logout, pay
 * and three role reports) and every Activity lifecycle, result and permission callback. SdkCore
 * creates the delegate when the game Activity is created and then forwards each call to it.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;

/**
 * 游戏界面委托, SdkCore 把游戏的调用和生命周期转发给它
 */
public interface KYGameDelegate {

    void login();

    void logout();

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

    /**
     * SdkCore calls this only after the request's validate() has returned null.
     */
    void pay(@NonNull PayRequest payRequest);

    void reportCreatedRole(@NonNull RoleInfo roleInfo);

    void reportEnterGame(@NonNull String roleId);

    void reportRoleInfo(@NonNull RoleInfo roleInfo);
}
