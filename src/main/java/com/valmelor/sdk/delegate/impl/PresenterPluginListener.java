/*
 * Passes PluginLoadTask results (progress text, success, failure) to the presenter's view, and
 * does nothing once release has cleared the view.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.PluginLoadListener;

class PresenterPluginListener implements PluginLoadListener {

    final SplashPresenterImpl presenter;

    PresenterPluginListener(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadFailed() {
        if (presenter.view != null) {
            presenter.view.showLoadPluginFailed();
        }
    }

    @Override
    public void onLoadProgress(String progress) {
        if (presenter.view != null) {
            // Progress strings come from the task's publishProgress calls and arrive on the UI
            // thread.
            presenter.view.showPluginLoadProgress(progress);
        }
    }

    @Override
    public void onLoadCompleted() {
        if (presenter.view != null) {
            presenter.view.showInitCompleted();
        }
    }
}
