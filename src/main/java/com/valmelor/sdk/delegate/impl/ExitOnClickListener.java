/*
 * Dialog button handler that finishes the splash delegate's host Activity and then ends the whole
 * process through System.exit(0).
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl splashDelegate;

    ExitOnClickListener(KYSplashDelegateImpl splashDelegate) {
        this.splashDelegate = splashDelegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashDelegate.mDelegator.finish();
        System.exit(0);
    }
}
