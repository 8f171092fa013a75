/*
 * Dialog button handler that finishes the delegator activity and then terminates the whole process
 * with exit status 0.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;

    ExitClickListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mDelegator.finish();
        System.exit(0);
    }

}
