/*
 * Dialog button handler that starts the APK download through the presenter's checkUpdate, passing
 * the delegator activity as the context.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;

    ContinueClickListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mPresenter.checkUpdate(delegate.mDelegator);
    }

}
