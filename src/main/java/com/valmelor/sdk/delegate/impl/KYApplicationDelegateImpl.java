/*
 * Default application hook whose onCreate does nothing, so application start-up adds no work
 * through this class.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Application;

import com.valmelor.sdk.delegate.KYApplicationDelegate;

public class KYApplicationDelegateImpl implements KYApplicationDelegate {

    private static final String TAG = "KYApplicationDelegateIm";

    @Override
    public void onCreate(Application application) {
    }
}
