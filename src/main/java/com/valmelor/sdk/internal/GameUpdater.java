/*
 * Checks the server for the current release and downloads the game APK. checkVersion must succeed
 * first: its callback stores the Version that downloadApk reads for the URL and the file name, and
 * downloadApk reports an error while no Version is stored. The running DownloadTask is kept so
 * that cancelDownload can stop it.
 */
package com.valmelor.sdk.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;

public class GameUpdater {

    static final String TAG = "KYGameUpdater";
    Version version;
    private DownloadTask downloadTask;

    private String getDownloadDir(Context context) {
        // Files go in an update folder under the external cache directory, which is created on
        // demand.
        File downloadDir = new File(context.getExternalCacheDir(), "update");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir.getAbsolutePath();
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public void downloadApk(Context context, DownloadListener listener) {
        if (version == null) {
            listener.onError();
            return;
        }

        // For example, app name Game and version name 1.2 give Game-1.2.apk.
        String fileName = KYUtils.getAppName() + "-" + version.getVersionName() + ".apk";

        File file = new File(getDownloadDir(context), fileName);
        // An existing file counts as finished: onCompleted is called without onStart, so the
        // presenter's downloading flag is never set.
        if (file.exists()) {
            listener.onCompleted(file);
            return;
        }

        Logger.d(TAG, "download: 开始下载====" + version.getDownloadUrl());

        // Progress callbacks are throttled to one per 500 ms and delivered on the UI thread, and
        // an earlier completed record does not skip the download.
        downloadTask = new DownloadTask.Builder(version.getDownloadUrl(), getDownloadDir(context), fileName)
                .setPassIfAlreadyCompleted(false)
                .setMinIntervalMillisCallbackProcess(500)
                .setAutoCallbackToUIThread(true)
                .build();
        downloadTask.enqueue(new DownloadTaskCallback(this, listener));
    }

    public void checkVersion(Context context, @NonNull UpdateCheckListener listener) {
        int releaseId = KYInnerApi.getInstance().releaseId();
        ApiRequestFactory.getApi()
                .getVersion(releaseId)
                .enqueue(new VersionCheckCallback(this, context, listener));
    }
}
