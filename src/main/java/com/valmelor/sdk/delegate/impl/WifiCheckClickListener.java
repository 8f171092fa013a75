/*
 * Dialog button handler that starts the update download only when Wi-Fi is connected; otherwise it
 * shows the no-Wi-Fi alert again, so the user can retry after connecting.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

import com.valmelor.sdk.util.NetworkUtils;

class WifiCheckClickListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;

    WifiCheckClickListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (NetworkUtils.isWifiConnected(delegate.mDelegator)) {
            delegate.mPresenter.checkUpdate(delegate.mDelegator);
        } else {
            delegate.showNoWifiAlert();
        }
    }

}
