/*
 * Adapts OkDownload task events for one update download into DownloadListener calls and turns byte
 * offsets into a 0..1 fraction. The warn, retry and connected hooks are left empty, so those
 * events reach no listener.
 */
package com.valmelor.sdk.internal;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

/**
 * 新版本 APK 的 OkDownload 回调. Only a completed download keeps its file; a cancelled (paused) or
 * failed one drops its breakpoint with it, so that the next task starts anew. A cancel is no error.
 */
class DownloadTaskCallback extends DownloadListener3 {

    final DownloadListener listener;

    DownloadTaskCallback(GameUpdater updater, DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void started(@NonNull DownloadTask task) {
        listener.onStart();
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
        // Progress is skipped while the total length is unknown or zero, which would otherwise
        // give an infinite or NaN fraction; for example, 3,000 of 12,000 bytes reports 0.25.
        if (totalLength > 0) {
            listener.onProgress((float) currentOffset / totalLength);
        }
    }

    @Override
    protected void completed(@NonNull DownloadTask task) {
        listener.onCompleted(task.getFile());
    }

    @Override
    protected void canceled(@NonNull DownloadTask task) {
        // Removing both the file and its breakpoint record stops a later task with the same id
        // from resuming from stale bytes.
        task.getFile().delete();
        OkDownload.with().breakpointStore().remove(task.getId());
    }

    @Override
    protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
        e.printStackTrace();
        task.getFile().delete();
        OkDownload.with().breakpointStore().remove(task.getId());
        // The listener hears of the error only after cleanup, so it can start a fresh download at
        // once.
        listener.onError();
    }

    @Override
    protected void warn(@NonNull DownloadTask task) {
    }

    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }
}
