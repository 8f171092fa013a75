/*
 * Reports one version download: its start, fractional progress, and then either the finished file
 * or an error.
 */
package com.valmelor.sdk.internal;

import java.io.File;

/**
 * 新版本下载回调
 */
public interface DownloadListener {

    void onStart();

    /**
     * @param percent 0..1
     */
    void onProgress(float percent);

    void onCompleted(File file);

    void onError();
}
