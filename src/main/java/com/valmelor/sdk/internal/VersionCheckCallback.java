/*
 * Handles the version-check HTTP response for GameUpdater. It stores the returned Version, records
 * the force-login setting, and tells the listener whether a newer build exists.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.http.HttpCallback;
import com.valmelor.sdk.internal.http.ResponseError;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

class VersionCheckCallback extends HttpCallback<Version> {

    final GameUpdater updater;
    final Context context;
    final UpdateCheckListener listener;

    VersionCheckCallback(GameUpdater updater, Context context, UpdateCheckListener listener) {
        this.updater = updater;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Version version) {
        // The Version is stored before the listener is notified, because a later downloadApk reads
        // the URL and the version name from it.
        updater.version = version;
        Logger.d(GameUpdater.TAG, "onSuccess: " + version.toString());
        SdkCore.getInstance().setForceXKLogin(version.isForceXKLogin());
        // Example: an installed version code of 10 with server code 11 reports an update; an
        // installed code of 11 or higher goes on to the plugin list.
        if (KYUtils.getAppVersionCode(context) < version.getVersionCode()) {
            listener.onUpdateFound(version.getDownloadUrl());
        } else {
            listener.onLatestVersion(version.getPlugins());
        }
    }

    @Override
    protected void onFailure(ResponseError error) {
        listener.onCheckFailed();
    }
}
