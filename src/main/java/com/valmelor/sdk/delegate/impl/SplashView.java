package com.valmelor.sdk.delegate.impl;

import java.io.File;

/**
 * 启动页视图<br>
 */
public interface SplashView {

    /**
     * 下载完成
     *
     * @param file 下载好的文件
     */
    void onDownloadCompleted(File file);

    /**
     * 下载错误
     */
    void onDownloadError();

    /**
     * 下载过程的进度回调
     *
     * @param progress 进度
     */
    void onDownloadProgress(float progress);

    /**
     * 开始下载
     */
    void onDownloadStart();

    /**
     * 显示连接失败
     */
    void showConnectFailed();

    /**
     * An update is needed but no download URL is set; the splash offers only exit.
     */
    void showDownloadUrlIsNull();

    /**
     * 通知插件初始化完成
     */
    void showInitCompleted();

    /**
     * A plugin failed to load; the splash shows tap to retry.
     */
    void showLoadPluginFailed();

    /**
     * A newer version exists; the splash asks to update before loading.
     */
    void showNewVersion();

    /**
     * 显示未连接网络警告
     */
    void showNotConnectedAlert();

    /**
     * 显示插件加载提示
     *
     * @param progress 插件加载提示
     */
    void showPluginLoadProgress(String progress);
}
