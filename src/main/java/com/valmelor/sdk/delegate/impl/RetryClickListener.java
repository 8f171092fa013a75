/*
 * Retry button handler that re-runs whichever step last failed. A lost connection restarts the
 * version check with the loading text and the dot animation, while a failed download resets
 * progress to zero and downloads again.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;
import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final KYSplashDelegateImpl delegate;
    final Context context;

    RetryClickListener(KYSplashDelegateImpl delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Connection failure takes priority if both flags are set, and each click clears only the
        // flag it handled.
        if (delegate.mConnectFailed) {
            delegate.mRemindText.setText(KYSplashDelegateImpl.REMIND_LOADING);
            delegate.mIndicatorsAnimator.start();
            delegate.mPresenter.startLoading(context);
            delegate.mConnectFailed = false;
        } else if (delegate.mDownloadFailed) {
            delegate.mDownloadRemindText.setText(KYSplashDelegateImpl.REMIND_DOWNLOADING);
            delegate.mProgress.setProgress(0.0F);
            delegate.mPresenter.checkUpdate(context);
            delegate.mDownloadFailed = false;
        }
    }

}
