/*
 * Forwards download events from GameUpdater to the presenter's view and keeps the presenter's
 * downloading flag, which pauseLoading and resumeLoading read to decide whether to cancel or
 * restart the download.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.DownloadListener;

import java.io.File;

class PresenterDownloadListener implements DownloadListener {

    final SplashPresenterImpl presenter;

    PresenterDownloadListener(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        // The flag stays true until onCompleted clears it.
        presenter.downloading = true;
        presenter.view.onDownloadStart();
    }

    @Override
    public void onProgress(float percent) {
        presenter.view.onDownloadProgress(percent);
    }

    @Override
    public void onCompleted(File file) {
        presenter.downloading = false;
        presenter.view.onDownloadCompleted(file);
    }

    @Override
    public void onError() {
        presenter.view.onDownloadError();
    }
}
