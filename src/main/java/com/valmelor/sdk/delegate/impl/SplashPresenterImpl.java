/*
 * Splash-screen presenter that runs the startup sequence: a network check, a version check through
 * GameUpdater, then either a new-version prompt leading to an APK download, or plugin loading.
 * Listener objects carry the results back to the view and keep the downloading flag. release
 * detaches the view, so late callbacks are dropped wherever the listeners check for null.
 */
package com.valmelor.sdk.delegate.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valmelor.sdk.bean.Version.Plugin;
import com.valmelor.sdk.internal.GameUpdater;
import com.valmelor.sdk.internal.PluginLoadTask;
import com.valmelor.sdk.internal.SdkConfig;
import com.valmelor.sdk.util.NetworkUtils;

import java.util.List;

class SplashPresenterImpl implements SplashPresenter {

    static final String TAG = "KYSplashDelegatePresent";

    SplashView view;
    boolean downloading;
    /**
     * It is created only in startLoading, so checkUpdate and resumeLoading expect startLoading to
     * have run first.
     */
    private GameUpdater gameUpdater;

    SplashPresenterImpl(SplashView view) {
        this.view = view;
    }

    private void downloadUpdate(Context context) {
        gameUpdater.downloadApk(context, new PresenterDownloadListener(this));
    }

    @Override
    public void pauseLoading() {
        if (downloading) {
            gameUpdater.cancelDownload();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void startLoading(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            view.showNotConnectedAlert();
            return;
        }
        if (gameUpdater == null) {
            gameUpdater = new GameUpdater();
        }
        gameUpdater.checkVersion(context, new PresenterCheckListener(this, context));
    }

    final void loadPlugins(Context context, List<Plugin> plugins) {
        // When plugins are disabled in the manifest, init completes at once and the version's
        // plugin list is ignored.
        if (!SdkConfig.isPluginEnabled(context)) {
            view.showInitCompleted();
            return;
        }
        PluginLoadTask task = new PluginLoadTask(context);
        task.setListener(new PresenterPluginListener(this));
        task.startLoad(plugins);
    }

    @Override
    public void release() {
        view = null;
        downloading = false;
    }

    @Override
    public void checkUpdate(Context context) {
        downloadUpdate(context);
    }

    @Override
    public void resumeLoading(Context context) {
        if (downloading) {
            downloadUpdate(context);
        }
    }

}
