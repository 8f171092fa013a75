/*
 * Declares the loading controller the splash screen drives: start, pause, resume, update check and
 * release.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;

/**
 * 启动页主管
 */
public interface SplashPresenter {

    void pauseLoading();

    void startLoading(Context context);

    void release();

    void checkUpdate(Context context);

    void resumeLoading(Context context);
}
